/*
 * Keeps an in-memory list of every phone row in the device contacts, each as a name and a
 * digits-only number, and rebuilds it when the contacts provider reports a change. getInstance
 * builds the single object on first use, and its constructor registers a content observer. Each
 * change, or an explicit SearchAllContact call, starts a thread that runs the synchronized
 * getPhoneNumber. That method fills a new list and then swaps it into the volatile field, so
 * getContactInfos returns either the old list or the new one, never one half filled.
 */
package com.quavidex.caller.utils;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;

import com.quavidex.caller.CallerApplication;
import com.quavidex.caller.bean.ContactInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUtils {
    private final static String TAG = ContactUtils.class.getSimpleName();

    /**
     * Volatile so that a list swapped in on a search thread is seen by other threads. It stays
     * empty until the first search finishes.
     */
    private volatile ArrayList<ContactInfo> contactInfos = new ArrayList<>();

    /**
     * Returns the list of the last finished search; a search fills a new list and then puts it in
     * place of this one, which is not changed again.
     */
    public ArrayList<ContactInfo> getContactInfos() {
        return contactInfos;
    }

    private static ContactUtils mContactUtils;

    /**
     * The observer watches the contacts URI with descendants included, so changes beneath it also
     * start a search. new Handler() binds to the calling thread's looper, so the first getInstance
     * call must come from a thread that has one.
     */
    private ContactUtils() {
        ContentObserver observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                logShow("selfChange: " + selfChange);
                SearchAllContact();
            }
        };
        CallerApplication.getInstance().getContentResolver().unregisterContentObserver(observer);
        CallerApplication.getInstance().getContentResolver()
                .registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                        observer);
    }

    /**
     * The first call builds the object and so registers the observer; later calls return that same
     * object.
     */
    public static ContactUtils getInstance() {
        if (mContactUtils == null) {
            mContactUtils = new ContactUtils();
        }
        return mContactUtils;
    }

    /**
     * Each call starts a new thread; overlapping searches run one after the other. Exceptions are
     * only logged, and the list stays as it was.
     */
    public void SearchAllContact() {
        logShow("SearchAllContact");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getPhoneNumber();
                } catch (Exception e) {
                    logShow("Exception:" + e.toString());
                }
            }
        }).start();
    }

    /**
     * Each run builds its own list, so when searches overlap, whichever finishes last sets
     * contactInfos.
     */
    private synchronized void getPhoneNumber() {
        ArrayList<ContactInfo> infos = new ArrayList<>();
        String number;
        String name;
        // Matches any non-digit. For example, "+86 138-0000" loses its space at the replaceAll
        // below and its "+" and "-" here, giving "861380000".
        Pattern p = Pattern.compile("[^0-9]");
        Cursor cursor;
        boolean flag;
        ContentResolver cnt = CallerApplication.getInstance().getApplicationContext().getContentResolver();
        if (cnt == null) {
            return;
        }
        cursor = cnt.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        // With no cursor or no rows, the list is replaced with an empty one. Deleting the last
        // contact therefore clears the list rather than keeping stale entries.
        if (null != cursor && cursor.getCount() > 0) {
            flag = cursor.moveToFirst();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            contactInfos = infos;
            return;
        }
        try {
            while (flag) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // A null number makes replaceAll throw. The finally below still closes the cursor,
                // SearchAllContact's catch logs the error, and the old list stays in place.
                number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(" ", "");
                Matcher matcher = p.matcher(number);
                infos.add(new ContactInfo(name, matcher.replaceAll("").trim()));
                logShow("name: " + name + "; number: " + number);
                flag = cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        // The swap happens only after every row has been read.
        contactInfos = infos;
    }

    /**
     * Logs at error level, so these messages show under the default log filter.
     */
    public void logShow(String text) {
        Log.e(TAG, text);
    }
}
