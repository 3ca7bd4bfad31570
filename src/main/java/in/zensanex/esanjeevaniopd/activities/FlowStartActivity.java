package in.zensanex.esanjeevaniopd.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

/**
 * The first-run screen. SplashActivityInAppUpdate opens it while the stored "firstTimeOpen" is not
 * "false"; its button stores "false" and opens the home screen, so later starts go straight there.
 */
public class FlowStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_start);
        Button btnGetStarted = findViewById(R.id.btn_getstarted);
        btnGetStarted.setOnClickListener(v -> {
            new SPreferences().saveData(FlowStartActivity.this, "firstTimeOpen", "false");
            startActivity(new Intent(FlowStartActivity.this, EntryActivityInAppUpdate.class));
            finish();
        });
    }
}
