/*
 * Builds a name field and a sign-in button in code; a tap signs in under the trimmed name, returns
 * RESULT_OK and closes.
 */
package com.appyet.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.mror.o.R;

/**
 * The sign-in screen: signs in through Firebase Auth under the name typed in.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        name = new EditText(this);
        name.setHint(R.string.name);
        layout.addView(name);
        Button signIn = new Button(this);
        signIn.setText(R.string.sign_in);
        signIn.setOnClickListener(this);
        layout.addView(signIn);
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        // Only surrounding spaces are removed; an empty name is passed on as an empty string.
        FirebaseAuth.getInstance().signIn(name.getText().toString().trim());
        // The result is set before finish so that the caller receives it.
        setResult(RESULT_OK);
        finish();
    }
}
