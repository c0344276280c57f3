/*
 * Shared base for the app's activities; it adds nothing to AppCompatActivity.
 */
package nl.talnotec.privateapp.core;

import androidx.appcompat.app.AppCompatActivity;

public class AppActivity extends AppCompatActivity {
}
