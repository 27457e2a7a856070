/*
 * Consent screen that gates entry to the game. A checkbox image toggles isCheck, and the submit
 * button starts UnityPlayerActivity only while isCheck is true; otherwise it shows a short toast.
 * Two further buttons open the two policy pages. isCheck is shared by the checkbox and submit
 * handlers, and it starts true, so the box appears ticked on entry.
 */
package com.talrito.eliminatem.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrito.eliminatem.R;
import com.talrito.eliminatem.UnityPlayerActivity;

public class PermissionActivity extends UnityPlayerActivity {
    private boolean isCheck = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_layout);
        ImageView check = findViewById(R.id.check);
        // With the field's default of true and no earlier change, this always shows check_1 at
        // first.
        if(isCheck){
            check.setImageResource(R.mipmap.check_1);
        }else{
            check.setImageResource(R.mipmap.check_2);
        }
        // The value and the image are flipped together so the picture always matches what the
        // submit handler reads.
        findViewById(R.id.check).setOnClickListener(v->{
            if(isCheck){
                check.setImageResource(R.mipmap.check_2);
                isCheck = false;
            }else{
                check.setImageResource(R.mipmap.check_1);
                isCheck = true;
            }
        });
        findViewById(R.id.submit).setOnClickListener(v->{
            if(isCheck){
                // This activity is not finished, so it stays on the back stack beneath the game
                // screen.
                startActivity(new Intent(this,UnityPlayerActivity.class));
            }else{
                Toast.makeText(this,"请先勾选同意后进入",Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.use).setOnClickListener(v->{
            startActivity(new Intent(this, AppPrivacyPolicyActivity.class));
        });
        findViewById(R.id.tk).setOnClickListener(v->{
            startActivity(new Intent(this, AppPrivacyPolicy2Activity.class));
        });
    }
}
