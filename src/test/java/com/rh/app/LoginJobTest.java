package com.rh.app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.rh.app.activity.MainActivity;
import com.rh.app.botaiandroid.R;

import org.junit.Test;

public class LoginJobTest extends AppTestCase {

    @Test
    public void demoLoginShowsAccountFigures() throws Exception {
        MainActivity main = login();
        assertEquals("1", ((TextView) main.findViewById(R.id.accountId)).getText().toString());
        assertEquals("100,000.00", ((TextView) main.findViewById(R.id.marginFree)).getText().toString());
    }
}
