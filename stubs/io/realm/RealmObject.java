/*
 * Stand-in for Realm Java's RealmObject (see Realm): the base of every stored class, serializable
 * so that the store can be saved and copied.
 */
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
}
