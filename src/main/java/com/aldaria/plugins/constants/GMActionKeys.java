/*
 * Defines string action keys under the gm.driver, gm.mobile, gm.chat and gm.survey prefixes, then
 * groups them into arrays. Outgoing onPost keys mostly have a partner key that adds a ".succeeded"
 * suffix; ACTION_POST_SURVEY_OPEN has none. The paired arrays list calls and responses in the same
 * order, so index i in one array gives the matching key in the other. CALLS_FROM_THIRD_PARTY
 * gathers the incoming actions from several prefixes into one list.
 */
package com.aldaria.plugins.constants;

public interface GMActionKeys {

    /**
     * Driver actions without the onPost prefix; all six appear in CALLS_FROM_THIRD_PARTY rather
     * than in the outgoing arrays.
     */
    String ACTION_ADD_ORDER = "gm.driver.addOrder";
    String ACTION_ADD_STOP = "gm.driver.addStop";
    String ACTION_DELIVER_ORDER = "gm.driver.deliverOrder";
    String ACTION_CANCEL_ORDER = "gm.driver.cancelOrder";
    String ACTION_LOGIN = "gm.driver.login";
    String ACTION_CLONE_STOP = "gm.driver.cloneStop";

    String ACTION_POST_CHAT_CONFIG = "";
    String ACTION_POST_CHAT_CONFIG_SUCCEEDED = "";
    /**
     * Each chat and logout onPost key here has a succeeded partner, and CHAT_RESPONSES lists those
     * partners in the order of CHAT_CALLS.
     */
    String ACTION_POST_CHAT_OPEN = "gm.mobile.onPostChatOpen";
    String ACTION_POST_CHAT_OPEN_SUCCEEDED = "gm.mobile.onPostChatOpen.succeeded";
    String ACTION_POST_LOGOUT = "gm.mobile.onPostLogout";
    String ACTION_POST_LOGOUT_SUCCEEDED = "gm.mobile.onPostLogout.succeeded";
    String ACTION_POST_CHAT_QUICK_REPLY = "gm.mobile.onPostChatQuickReply";
    String ACTION_POST_CHAT_QUICK_REPLY_SUCCEEDED = "gm.mobile.onPostChatQuickReply.succeeded";

    /**
     * Despite the chat prefix, this key is grouped with the incoming actions in
     * CALLS_FROM_THIRD_PARTY, not with CHAT_CALLS.
     */
    String ACTION_RECEIVE_MESSAGE = "gm.chat.receiveMessage";

    /**
     * The config key's value is reused as ProviderConstants.SURVEY_PACKAGE_NAME, so editing it
     * also changes the survey content URI authority.
     */
    String ACTION_POST_SURVEY_CONFIG = "gm.mobile.onPostSurveyConfig";
    String ACTION_POST_SURVEY_CONFIG_SUCCEEDED = "gm.mobile.onPostSurveyConfig.succeeded";
    /**
     * Has no succeeded partner, and no survey response array exists, so survey calls cannot be
     * matched by index the way chat and route calls are.
     */
    String ACTION_POST_SURVEY_OPEN = "gm.mobile.onPostSurveyOpen";

    /**
     * The two fetch keys and the survey fetch key belong to none of the arrays below, so code that
     * iterates those arrays never sees them.
     */
    String ACTION_SURVEY_FETCH_CALLS_FROM_THIRD_PARTY = "gm.survey.fetchCallsFromThirdParty";
    String ACTION_SURVEY_REQUEST_CONFIG = "gm.survey.requestSurveyConfig";
    String ACTION_SURVEY_SEND_APPLIED_SURVEYS = "gm.survey.sendAppliedSurveys";
    String ACTION_FETCH_CALLS_FROM_THIRD_PARTY = "gm.driver.fetchCallsFromThirdParty";
    String ACTION_FETCH_RESPONSES_FROM_THIRD_PARTY = "gm.driver.fetchResponsesFromThirdParty";

    /**
     * Route lifecycle keys, declared in trip order; the cancel stop key sits in the middle here
     * but comes ninth in THIRD_PARTY_CALLS.
     */
    String ACTION_POST_LOAD_ROUTE = "gm.driver.onPostLoadRoute";
    String ACTION_POST_START_ROUTE = "gm.driver.onPostStartRoute";
    String ACTION_POST_DEPART_ORIGIN = "gm.driver.onPostDepartOrigin";
    String ACTION_POST_ARRIVE_STOP = "gm.driver.onPostArriveStop";
    String ACTION_POST_CANCEL_STOP = "gm.driver.onPostCancelStop";
    String ACTION_POST_START_SERVICE_STOP = "gm.driver.onPostStartServiceStop";
    String ACTION_POST_DEPART_STOP = "gm.driver.onPostDepartStop";
    String ACTION_POST_ARRIVE_DESTINATION = "gm.driver.onPostArriveDestination";
    String ACTION_POST_COMPLETE_ROUTE = "gm.driver.onPostCompleteRoute";
    String ACTION_POST_RETURN_DELIVERY = "gm.driver.onPostReturnDelivery";

    /**
     * Each value is the matching request value plus ".succeeded", for example
     * gm.driver.onPostLoadRoute becomes gm.driver.onPostLoadRoute.succeeded.
     */
    String ACTION_POST_LOAD_ROUTE_SUCCEEDED = "gm.driver.onPostLoadRoute.succeeded";
    String ACTION_POST_START_ROUTE_SUCCEEDED = "gm.driver.onPostStartRoute.succeeded";
    String ACTION_POST_DEPART_ORIGIN_SUCCEEDED = "gm.driver.onPostDepartOrigin.succeeded";
    String ACTION_POST_ARRIVE_STOP_SUCCEEDED = "gm.driver.onPostArriveStop.succeeded";
    String ACTION_POST_CANCEL_STOP_SUCCEEDED = "gm.driver.onPostCancelStop.succeeded";
    String ACTION_POST_START_SERVICE_STOP_SUCCEEDED = "gm.driver.onPostStartServiceStop.succeeded";
    String ACTION_POST_DEPART_STOP_SUCCEEDED = "gm.driver.onPostDepartStop.succeeded";
    String ACTION_POST_ARRIVE_DESTINATION_SUCCEEDED = "gm.driver.onPostArriveDestination.succeeded";
    String ACTION_POST_COMPLETE_ROUTE_SUCCEEDED = "gm.driver.onPostCompleteRoute.succeeded";
    String ACTION_POST_RETURN_DELIVERY_SUCCEEDED = "gm.driver.onPostReturnDelivery.succeeded";

    /**
     * Index-aligned with CHAT_RESPONSES: entry 2, the logout call, pairs with entry 2 there, the
     * logout succeeded key.
     */
    String[] CHAT_CALLS = new String[]{
            GMActionKeys.ACTION_POST_CHAT_CONFIG,
            GMActionKeys.ACTION_POST_CHAT_OPEN,
            GMActionKeys.ACTION_POST_LOGOUT,
            GMActionKeys.ACTION_POST_CHAT_QUICK_REPLY
    };

    String[] SURVEY_CALLS = new String[]{
            GMActionKeys.ACTION_POST_SURVEY_CONFIG,
            GMActionKeys.ACTION_POST_SURVEY_OPEN
    };

    String[] CHAT_RESPONSES = new String[]{
            GMActionKeys.ACTION_POST_CHAT_CONFIG_SUCCEEDED,
            GMActionKeys.ACTION_POST_CHAT_OPEN_SUCCEEDED,
            GMActionKeys.ACTION_POST_LOGOUT_SUCCEEDED,
            GMActionKeys.ACTION_POST_CHAT_QUICK_REPLY_SUCCEEDED
    };

    /**
     * Ten entries, index-aligned with THIRD_PARTY_RESPONSES; cancel stop is at index 8 in both, so
     * reordering one array requires the same change in the other.
     */
    String[] THIRD_PARTY_CALLS = new String[]{
            GMActionKeys.ACTION_POST_LOAD_ROUTE,
            GMActionKeys.ACTION_POST_START_ROUTE,
            GMActionKeys.ACTION_POST_DEPART_ORIGIN,
            GMActionKeys.ACTION_POST_ARRIVE_STOP,
            GMActionKeys.ACTION_POST_START_SERVICE_STOP,
            GMActionKeys.ACTION_POST_DEPART_STOP,
            GMActionKeys.ACTION_POST_ARRIVE_DESTINATION,
            GMActionKeys.ACTION_POST_COMPLETE_ROUTE,
            GMActionKeys.ACTION_POST_CANCEL_STOP,
            GMActionKeys.ACTION_POST_RETURN_DELIVERY
    };

    /**
     * Kept in exactly the order of THIRD_PARTY_CALLS, with the return delivery response last at
     * index 9.
     */
    String[] THIRD_PARTY_RESPONSES = new String[]{
            GMActionKeys.ACTION_POST_LOAD_ROUTE_SUCCEEDED,
            GMActionKeys.ACTION_POST_START_ROUTE_SUCCEEDED,
            GMActionKeys.ACTION_POST_DEPART_ORIGIN_SUCCEEDED,
            GMActionKeys.ACTION_POST_ARRIVE_STOP_SUCCEEDED,
            GMActionKeys.ACTION_POST_START_SERVICE_STOP_SUCCEEDED,
            GMActionKeys.ACTION_POST_DEPART_STOP_SUCCEEDED,
            GMActionKeys.ACTION_POST_ARRIVE_DESTINATION_SUCCEEDED,
            GMActionKeys.ACTION_POST_COMPLETE_ROUTE_SUCCEEDED,
            GMActionKeys.ACTION_POST_CANCEL_STOP_SUCCEEDED,
            GMActionKeys.ACTION_POST_RETURN_DELIVERY_SUCCEEDED
    };

    /**
     * Mixes driver, chat and survey prefixes, and of the survey keys it holds only send applied
     * surveys and request config.
     */
    String[] CALLS_FROM_THIRD_PARTY = new String[]{
            GMActionKeys.ACTION_LOGIN,
            GMActionKeys.ACTION_ADD_ORDER,
            GMActionKeys.ACTION_ADD_STOP,
            GMActionKeys.ACTION_CLONE_STOP,
            GMActionKeys.ACTION_DELIVER_ORDER,
            GMActionKeys.ACTION_CANCEL_ORDER,
            GMActionKeys.ACTION_RECEIVE_MESSAGE,
            GMActionKeys.ACTION_SURVEY_SEND_APPLIED_SURVEYS,
            GMActionKeys.ACTION_SURVEY_REQUEST_CONFIG
    };
}
