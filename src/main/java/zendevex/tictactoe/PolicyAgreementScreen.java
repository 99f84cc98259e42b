/*
 * Sets up the layout and two click handlers in onCreate, and all of this screen's effects come
 * from those buttons. The terms link only starts WebViewerNew on top of this screen. Accepting
 * writes the flag and replaces this screen with SplashScreen.
 */
package zendevex.tictactoe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Asked once, before the first start: the policy text, a link to the terms of use and the accept
 * button, which stores the agreement and starts SplashScreen again.
 */
public class PolicyAgreementScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        findViewById(R.id.policyButtonTermsOfUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WebViewerNew gets the page through the URL extra and its heading through TITLE;
                // the highscore window passes the same URL extra.
                Intent intent = new Intent(PolicyAgreementScreen.this, WebViewerNew.class);
                intent.putExtra("URL", getString(R.string.termsofuse_url));
                intent.putExtra("TITLE", getString(R.string.policy_agreement_button_termsofuse));
                startActivity(intent);
            }
        });

        findViewById(R.id.policyButtonAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference file is named by the app_adress string; apply() updates the
                // in-memory preferences at once and writes them to disk later.
                getApplicationContext().getSharedPreferences(getString(R.string.app_adress), Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean(getString(R.string.sharedpref_key_policy_agreement), true)
                        .apply();
                startActivity(new Intent(PolicyAgreementScreen.this, SplashScreen.class));
                // finish() drops this screen, so Back from SplashScreen cannot return to it.
                finish();
            }
        });
    }
}
