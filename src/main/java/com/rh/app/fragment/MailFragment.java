/*
 * Lists the notices that came with the login reply. They are parsed again from the notice_data
 * extra by the news manager on each resume, without a server request.
 */
package com.rh.app.fragment;

import com.rh.app.activity.MainActivity;
import com.rh.app.activity.NoticeDetailsActivity;
import com.rh.app.botaiandroid.R;
import com.rh.app.model.Notice;

import java.util.List;

/**
 * Tab 5, the system notices that came with the login (the notice_data extra): subject, headsup,
 * number and date.
 */
public class MailFragment extends ItemListFragment {

    public MailFragment() {
        super(R.layout.fragment_mail, R.id.mailList, NoticeDetailsActivity.class, "Notice");
    }

    @Override
    List loadItems() {
        // A missing or unparsable extra ends in the catch of parseNotices and gives an empty list.
        return MainActivity.newsManager.parseNotices(getActivity().getIntent().getExtras()
                .getString(getString(R.string.notice_data)));
    }

    @Override
    String[] rowTexts(Object item) {
        Notice notice = (Notice) item;
        return new String[] {notice.getSubject(), notice.getHeadsup(), notice.getNumber(),
                formatDate(notice.getDate())};
    }
}
