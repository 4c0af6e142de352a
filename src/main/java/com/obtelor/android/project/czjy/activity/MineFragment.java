/*
 * Profile tab for the logged-in user. Each time it becomes visible it reloads the avatar, name and
 * mobile from app.user. Each row click opens a screen, either as an activity or as a fragment
 * started through app.mf.
 */
package com.obtelor.android.project.czjy.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.obtelor.android.project.czjy.MyApplication;
import com.obtelor.android.project.czjy.R;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The "我的" tab of a logged-in user: the user's avatar, name and mobile, and a row for each of
 * the user's screens.
 */
@EFragment(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {

    @ViewById
    ImageView ivIcon;

    @ViewById
    TextView tvName;

    @ViewById
    TextView tvMobile;

    public static MineFragment newInstance() {
        // Returns the generated subclass MineFragment_, which does the layout and @ViewById
        // binding.
        return new MineFragment_();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The user changes with each login and profile edit.
        updateUser();
    }

    void updateUser() {
        // With no logged-in user, the views keep whatever they showed before.
        if (app.user == null)
            return;
        // The default head image shows until the head_pic image has loaded.
        Picasso.with(getContext())
                .load(MyApplication.getAbsUri(app.user.head_pic))
                .placeholder(R.drawable.default_head)
                .into(ivIcon);
        // A user without a person record shows an empty name.
        tvName.setText(app.user.person != null ? app.user.person.name : "");
        tvMobile.setText(app.user.mobile);
    }

    @Click(R.id.rlProfile)
    void clickProfile() {
        MineUserProfileActivity_.intent(this).start();
    }

    @Click(R.id.rlBook)
    void clickBook() {
        app.mf.startBrotherFragment(BookFragment.newInstance());
    }

    @Click(R.id.rlCourse)
    void clickCourse() {
        app.mf.startBrotherFragment(CourseFragment.newInstance());
    }

    @Click(R.id.rlVolunteer)
    void clickVolunteer() {
        app.mf.startBrotherFragment(VolunteerFragment.newInstance());
    }

    @Click(R.id.rlFeedback)
    void clickFeedback() {
        FeedbackActivity_.intent(this).start();
    }

    @Click(R.id.rlSetting)
    void clickSetting() {
        MineSettingActivity_.intent(this).start();
    }
}
