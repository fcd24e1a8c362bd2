/*
 * Shows the closing screen by inflating activity_done; it keeps no state and reads nothing from
 * its intent.
 */
package h7.hamzio7.miosfree;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class done extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
    }
}
