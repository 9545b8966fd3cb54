/*
 * Drives SmsCodeReader and SmsCodeObserver against a fake SMS inbox. Each case stores one inbox
 * row with a chosen age and body, lets the reader refresh from the inbox, then asks the observer
 * to fill the code field and press the confirm button. The fake provider keeps the last cursor it
 * handed out, so the test can check that the reader closed it.
 */
package com.bridetra.platform.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fresh verify-code SMS in the device's inbox fills the code and clicks the button.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeReaderTest {

    /** The device's SMS inbox, as Robolectric registers it for the "sms" authority. */
    public static class Inbox extends ContentProvider {
        /**
         * Static, so the test and the provider instance Robolectric creates share the rows; setUp
         * clears them because they outlive a test.
         */
        static final List<Object[]> rows = new ArrayList<>();
        static Cursor last;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every stored row is returned whatever the selection or sort order, in the inbox's
            // column order.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "address", "person", "body", "date", "type"});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return last = cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Its length is pinned at 25 below; the bracketed sender tag at its start is what the second
     * test swaps out.
     */
    private static final String BODY = "【百度多酷】验4821，五分钟内有效，请勿告诉他人";

    private EditText code;
    private Button confirm;
    private int clicks;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(Inbox.class, "sms");
        Inbox.rows.clear();
        code = new EditText(RuntimeEnvironment.getApplication());
        confirm = new Button(RuntimeEnvironment.getApplication());
        // Each click on confirm is counted, so the tests see whether the observer pressed it.
        confirm.setOnClickListener(view -> clicks++);
    }

    private boolean receiveAndFill(long age, String body) {
        // Columns follow the cursor: id 1, a sender number, no person, the body, a date age ms in
        // the past, and type 1.
        Inbox.rows.add(new Object[] {1, "10690000", null, body, System.currentTimeMillis() - age, 1});
        SmsCodeReader reader = new SmsCodeReader(RuntimeEnvironment.getApplication());
        SmsCodeObserver observer = new SmsCodeObserver(reader);
        reader.refresh();
        // The reader must have closed the cursor it queried.
        assertTrue(Inbox.last.isClosed());
        return observer.fillCode(code, confirm);
    }

    @Test
    public void aFreshCodeSmsFillsTheCodeAndClicks() {
        assertEquals(25, BODY.length());
        assertTrue(receiveAndFill(1000, BODY));
        assertEquals("4821", code.getText().toString());
        assertFalse(code.isEnabled());
        // The four digits fill the field, the field is disabled, and confirm is clicked exactly
        // once.
        assertEquals(1, clicks);
    }

    @Test
    public void anOldOrOtherSmsFillsNothing() {
        // A message one minute old is ignored, where one second old was accepted.
        assertFalse(receiveAndFill(60000, BODY));
        // Rows pile up across calls, so the old message is removed before the next one.
        Inbox.rows.clear();
        // The same body with other text inside the brackets fills nothing.
        assertFalse(receiveAndFill(1000, BODY.replace("百度多酷", "四个汉字")));
        assertEquals("", code.getText().toString());
        assertEquals(0, clicks);
    }
}
