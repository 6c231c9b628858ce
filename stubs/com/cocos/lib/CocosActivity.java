// Stand-in for the Cocos engine's game activity (com.cocos.lib, outside code no registry serves).
// It does the engine's part and no more: a full-screen view where the game would draw, the game
// activity that GlobalObject hands out, and the local storage the game's scripts read.
package com.cocos.lib;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class CocosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalObject.activity = this;
        CocosLocalStorage.init(this);
        View surface = new View(this);
        surface.setBackgroundColor(Color.BLACK);
        setContentView(surface);
    }

    @Override
    protected void onDestroy() {
        if (GlobalObject.activity == this) {
            GlobalObject.activity = null;
        }
        super.onDestroy();
    }
}
