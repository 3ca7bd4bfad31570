/*
 * Shows the maintenance screen, and when its button is pressed the screen finishes itself and
 * restarts the app flow at SplashActivityInAppUpdate.
 */
package in.zensanex.esanjeevaniopd.activities.appupdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.activities.SplashActivityInAppUpdate;

public class AppMaintenance extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appmaintenance);
        Button btn_appmaintenace = findViewById(R.id.btn_appmaintenance);
        btn_appmaintenace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing splash instance
                // in the task instead of stacking another one on top. finish() then removes this
                // screen, and the slide animation replaces the default transition.
                Intent intent = new Intent(AppMaintenance.this, SplashActivityInAppUpdate.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            }
        });
    }
}
