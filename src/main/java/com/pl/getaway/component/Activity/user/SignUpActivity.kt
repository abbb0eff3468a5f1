/*
 * Registers a new account from an email, a password and a confirmation field. The submit button
 * runs the checks in a fixed order and stops at the first one that fails: email format, password
 * not blank, password length, confirmation present, then both passwords equal. Only after all of
 * them pass is GetawayUser.signUp called. The keyboard's Go action on the confirmation field fires
 * the same button. A successful callback moves to login and finishes this screen, and a failure
 * shows the error message.
 */
package com.pl.getaway.component.Activity.user

import android.content.Intent
import android.os.Bundle
import com.google.android.material.textfield.TextInputEditText
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import com.avos.avoscloud.AVException
import com.avos.avoscloud.SignUpCallback
import com.pl.getaway.getaway.R
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.db.leancloud.GetawayUser
import app.core.StatusBarUtil
import app.core.ToastUtil

class SignUpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setTranslucent(this, window.decorView as ViewGroup)
        setContentView(R.layout.activity_sign_up)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setTitle(R.string.sign_up_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<TextInputEditText>(R.id.password_confirm)
                .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    // Always returns true, so every editor action on the confirmation field is
                    // consumed. Only Go triggers submission, and it does so by clicking the button
                    // with id login, which is this screen's sign-up button.
                    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        if (actionId == EditorInfo.IME_ACTION_GO) {
                            findViewById<Button>(R.id.login).performClick()
                        }
                        return true
                    }
                })

        // Opens login and finishes, so Back does not return to a half-filled form.
        findViewById<TextView>(R.id.jump_to_login)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val intent = Intent(this@SignUpActivity, LoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                })

        findViewById<Button>(R.id.login)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val email = findViewById<TextInputEditText>(R.id.email).text
                        val password = findViewById<TextInputEditText>(R.id.password).text
                        val passwordConfirm = findViewById<TextInputEditText>(R.id.password_confirm).text
                        if (!email!!.matches(Regex("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$"))) {
                            ToastUtil.show("请输入正确的邮箱！")
                            return
                        }
                        // Trimming catches input made only of spaces: "   " becomes empty and is
                        // rejected here.
                        if (TextUtils.isEmpty(password?.trim() ?: "")) {
                            ToastUtil.show("密码不能为空！")
                            return
                        }
                        // The length is counted on the untrimmed text, so spaces count. For
                        // example, "  ab  " passes the blank check and, at 6 characters, this one
                        // too.
                        if (password!!.length < 6) {
                            ToastUtil.show("密码长度不少于6位！")
                            return
                        }
                        if (TextUtils.isEmpty(passwordConfirm)) {
                            ToastUtil.show("请确认密码！")
                            return
                        }
                        // TextUtils.equals compares the characters of the two editables, not
                        // whether they are the same object.
                        if (!TextUtils.equals(password, passwordConfirm)) {
                            ToastUtil.show("两次输入的密码不一致！")
                            return
                        }
                        // Reads both fields again and converts them to plain strings, so signUp
                        // gets the current text values.
                        GetawayUser.signUp(findViewById<TextInputEditText>(R.id.email).text.toString(), findViewById<TextInputEditText>(R.id.password).text.toString(), object : SignUpCallback() {
                            override fun done(e: AVException?) {
                                // A null exception means the account was created. The user is then
                                // sent to log in rather than being signed in here.
                                if (e == null) {
                                    ToastUtil.show("注册成功！")
                                    val intent = Intent(this@SignUpActivity, LoginActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                } else {
                                    ToastUtil.show(e.message)
                                }
                            }
                        })
                    }
                })
    }
}
