/*
 * Lets a user ask for a password-reset email from a single email field and links to the login and
 * sign-up screens. The submit button checks the address against a regex and, only if it matches,
 * passes it to GetawayUser.requestPasswordResetInBackground. The keyboard's Go action fires that
 * same button, so both paths share one check. When the callback reports no error, the screen opens
 * login and finishes itself; otherwise it shows the error message and stays open for another try.
 */
package com.pl.getaway.component.Activity.user

import android.content.Intent
import android.os.Bundle
import com.google.android.material.textfield.TextInputEditText
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import com.avos.avoscloud.AVException
import com.avos.avoscloud.RequestPasswordResetCallback
import com.pl.getaway.getaway.R
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.db.leancloud.GetawayUser
import app.core.StatusBarUtil
import app.core.ToastUtil

class ForgetPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setTranslucent(this, window.decorView as ViewGroup)
        setContentView(R.layout.activity_forget_password)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setTitle(R.string.forget_password_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Each link starts its target screen and then calls finish(), so pressing Back from there
        // skips this screen.
        findViewById<TextView>(R.id.jump_to_login)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val intent = Intent(this@ForgetPasswordActivity, LoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                })
        findViewById<TextView>(R.id.sign_up)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val intent = Intent(this@ForgetPasswordActivity, SignUpActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                })
        findViewById<TextInputEditText>(R.id.email)
                .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    // Returns true for every action id, so all editor actions are consumed here,
                    // not only Go.
                    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        // Pressing Go on the keyboard performs a click on the submit button, so it
                        // goes through the same check and request.
                        if (actionId == EditorInfo.IME_ACTION_GO) {
                            findViewById<Button>(R.id.forget_password).performClick()
                        }
                        return true
                    }
                })
        findViewById<Button>(R.id.forget_password)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val email = findViewById<TextInputEditText>(R.id.email).text
                        if (!email!!.matches(Regex("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$"))) {
                            ToastUtil.show("请输入正确的邮箱！")
                            return
                        }
                        GetawayUser.requestPasswordResetInBackground(email.toString(), object : RequestPasswordResetCallback(){
                            // Runs when the background request ends. A null exception means the
                            // reset email was accepted.
                            override fun done(e: AVException?) {
                                if (e == null) {
                                    ToastUtil.show("已发送邮件，请在邮箱中查收")
                                    val intent = Intent(this@ForgetPasswordActivity, LoginActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                } else {
                                    // The exception's own message is shown as-is, and the user
                                    // stays on this screen to retry.
                                    ToastUtil.show(e.message)
                                }
                            }
                        })
                    }
                })
    }

}
