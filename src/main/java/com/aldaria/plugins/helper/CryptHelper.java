/*
 * Wraps AESCrypt to encrypt and decrypt strings with one fixed password held in the class. Any
 * GeneralSecurityException is printed and swallowed, so callers get an empty string instead of an
 * exception.
 */
package com.aldaria.plugins.helper;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class CryptHelper {
    private static final String password = "<ENCRYPTION_PASSWORD>";

    public static String encrypt(String plainText) {
        String cipher = "";
        try {
            cipher = AESCrypt.encrypt(password, plainText);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return cipher;
    }

    public static String decrypt(String cipherText) {
        String plainText = "";
        try {
            plainText = AESCrypt.decrypt(password, cipherText);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return plainText;
    }
}
