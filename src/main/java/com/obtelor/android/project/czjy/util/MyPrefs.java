/*
 * Declares the four saved strings of a login: account, password, token and session. They are read
 * and written through the generated class, which keeps them in a single preferences file for the
 * app.
 */
package com.obtelor.android.project.czjy.util;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The login kept across restarts. AA generates MyPrefs_ with one field per method.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface MyPrefs {

    String account();

    String password();

    String token();

    String session();
}
