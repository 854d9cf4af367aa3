package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Flutter host activity (the Flutter embedding is not here): onCreate creates the
 * engine and hands it to i(engine); p(callback, contract) registers an activity result launcher.
 */
public class ps extends Activity {
    /** The Flutter fragment; this host has none. */
    public os G;
    public jr flutterEngine;
    private final List<Object[]> registrations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new jr();
        i(flutterEngine);
    }

    public void i(jr engine) {
    }

    /** The fragment manager; this host holds no fragments. */
    public ps q() {
        return this;
    }

    public Object D(String tag) {
        return null;
    }

    public final t2 p(ActivityResultCallback callback, o2 contract) {
        registrations.add(new Object[]{callback, contract});
        return new t2(this, registrations.size(), contract);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are registration positions counted from 1, while androidx assigns random
        // codes and keeps pending results across recreation, which this list does not.
        if (requestCode >= 1 && requestCode <= registrations.size()) {
            Object[] entry = registrations.get(requestCode - 1);
            ((ActivityResultCallback) entry[0]).a(((o2) entry[1]).parseResult(resultCode, data));
        }
    }
}
