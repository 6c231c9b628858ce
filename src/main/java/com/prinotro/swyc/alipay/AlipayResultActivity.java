/*
 * Closes itself as soon as it is created, showing nothing and doing no other work.
 */
package com.prinotro.swyc.alipay;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AlipayResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
