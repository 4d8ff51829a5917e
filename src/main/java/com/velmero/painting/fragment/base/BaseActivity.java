/*
 * Base activity that subscribes itself in the shared Registry.cache under each command id in
 * cmdList when it is created, and unsubscribes when it is destroyed. Subclasses add ids through
 * getCmdList before super.onCreate runs and override onConsumer to handle them.
 */
package com.velmero.painting.fragment.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.registry.Registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class BaseActivity extends AppCompatActivity {

    /**
     * Starts empty; only the ids present when onCreate runs get registered.
     */
    private final ArrayList<Integer> cmdList = new ArrayList<>();

    public BaseActivity() {
    }

    public final void hideSystemUi() {
        // immersive mode: hide navigation and status bars
        getWindow().getDecorView().setSystemUiVisibility(2054);
    }

    /**
     * Returns the list itself, not a copy, so additions change what onCreate registers.
     */
    public final ArrayList<Integer> getCmdList() {
        return this.cmdList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // register this activity for each of its commands
        for (int cmd : this.cmdList) {
            HashMap<Integer, HashSet<Object>> cache = Registry.cache;
            // The map is shared across activities, so each lookup and update holds its lock. A set
            // is created on first use, and a HashSet ignores a repeated id.
            synchronized (cache) {
                if (!cache.containsKey(cmd)) {
                    cache.put(cmd, new HashSet<>());
                }
                HashSet<Object> subscribers = cache.get(cmd);
                if (subscribers != null) {
                    subscribers.add(this);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (int cmd : this.cmdList) {
            HashMap<Integer, HashSet<Object>> cache = Registry.cache;
            synchronized (cache) {
                // Removes this activity from each set but leaves the empty set in the map.
                HashSet<Object> subscribers = cache.get(cmd);
                if (subscribers != null) {
                    subscribers.remove(this);
                }
            }
        }
    }

    /**
     * Empty by default; subclasses override it to react to a command.
     */
    public void onConsumer(int cmd, Object o) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
