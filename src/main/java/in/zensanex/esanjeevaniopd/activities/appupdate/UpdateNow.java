/*
 * Shows the installed version name and asks the user to update. The button opens the app's store
 * listing, built from a URL string resource followed by this app's package name.
 */
package in.zensanex.esanjeevaniopd.activities.appupdate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.zensanex.esanjeevaniopd.BuildConfig;
import in.zensanex.esanjeevaniopd.R;

public class UpdateNow extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatenow);
        TextView textviewcurrentversioncode = findViewById(R.id.tvcurrentappversion);
        Button btn_getupdatefromplaystore = findViewById(R.id.btn);
        String inAppCurrentVersionText = "Your App Version is: "+BuildConfig.VERSION_NAME+", Kindly update to Latest Version";
        textviewcurrentversioncode.setText(inAppCurrentVersionText);
        btn_getupdatefromplaystore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market URL is tried first. If no installed app can handle that VIEW
                    // intent, startActivity throws ActivityNotFoundException, and the second URL
                    // resource with the same package name appended is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.appmarketurl) + getApplicationContext().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.appplaystoreurl) + getApplicationContext().getPackageName())));
                }
            }
        });
    }
}
