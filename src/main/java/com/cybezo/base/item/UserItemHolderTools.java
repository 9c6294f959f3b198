/*
 * Helpers that draw a user's round avatar: a background colour or circle chosen from the user id,
 * a single capital letter, and the profile picture on top. The ImageView-plus-TextView methods
 * (bindUserHead, bindUserHeadChecked, showPlaceholderHead) are marked deprecated. The
 * CircleHeadView methods put the same choices into an Info object and let the view draw them. Both
 * sets of methods follow the same rules: when the active check is on, an inactive contact gets the
 * default look and no letter, and ids are grouped by id % 10 into five colours.
 */
package com.cybezo.base.item;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.framework.view.CircleHeadView;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.image.listener.SimpleImageLoadingListener;

public class UserItemHolderTools {

    /**
     * Ids whose last digit is the same modulo 5 get the same colour. For example, ids 13 and 28
     * end in 3 and 8, so both get the _38 colour. A negative id gives a negative remainder, which
     * matches no case and keeps the default colour.
     */
    @ColorRes
    public static int getHeadBackgroundColor(User user, boolean isActiveCheck) {
        int bgColor = R.color.color_user_head_bg_default;
        if (isActiveCheck && user instanceof Contact && !((Contact) user).is_active()) {
            return bgColor;
        }
        switch ((int) (user.getId() % 10L)) {
            case 0:
            case 5:
                bgColor = R.color.color_user_head_bg_05;
                break;
            case 1:
            case 6:
                bgColor = R.color.color_user_head_bg_16;
                break;
            case 2:
            case 7:
                bgColor = R.color.color_user_head_bg_27;
                break;
            case 3:
            case 8:
                bgColor = R.color.color_user_head_bg_38;
                break;
            case 4:
            case 9:
                bgColor = R.color.color_user_head_bg_49;
                break;
        }
        return bgColor;
    }

    @Deprecated
    public static void showPlaceholderHead(ImageView ivFile, TextView tvText, @DrawableRes int res) {
        if (ivFile == null || tvText == null) {
            return;
        }
        // Clears the tag set by bindUserHeadChecked and cancels any avatar load on ivFile before
        // the fixed image is shown.
        tvText.setTag(null);
        ImageLoaderHelper.getInstance(ivFile.getContext()).cancelDisplay(ivFile);
        tvText.setVisibility(View.GONE);
        ivFile.setImageResource(res);
    }

    @Deprecated
    public static void bindUserHead(ImageView ivFile, TextView tvText, User user) {
        bindUserHeadChecked(ivFile, tvText, user, true);
    }

    @Deprecated
    public static void bindUserHeadChecked(ImageView ivFile, final TextView tvText, User user, boolean isActiveCheck) {
        if (ivFile == null || tvText == null) {
            return;
        }
        tvText.setTag(null);
        ImageLoaderHelper.getInstance(ivFile.getContext()).cancelDisplay(ivFile);
        int bgRes = R.drawable.vector_circle_default;
        boolean hasBgRes = false;
        // A colour is chosen unless the active check applies to an inactive contact. In that case
        // the default circle stays and hasBgRes stays false, which hides the letter.
        if (!isActiveCheck || !(user instanceof Contact) || ((Contact) user).is_active()) {
            switch ((int) (user.getId() % 10)) {
                case 0:
                case 5:
                    bgRes = R.drawable.vector_circle_05;
                    hasBgRes = true;
                    break;
                case 1:
                case 6:
                    bgRes = R.drawable.vector_circle_16;
                    hasBgRes = true;
                    break;
                case 2:
                case 7:
                    bgRes = R.drawable.vector_circle_27;
                    hasBgRes = true;
                    break;
                case 3:
                case 8:
                    bgRes = R.drawable.vector_circle_38;
                    hasBgRes = true;
                    break;
                case 4:
                case 9:
                    bgRes = R.drawable.vector_circle_49;
                    hasBgRes = true;
                    break;
            }
        }

        boolean hasName = hasBgRes;
        if (hasBgRes) {

            // Uses the same letter order as getHeadLetter. For example, an empty name with the
            // pinyin "zhang" shows "Z".
            if (!TextUtils.isEmpty(user.getName())) {
                tvText.setText(user.getName().substring(0, 1).toUpperCase());
            } else {
                String nameFirst = user.getName_first_letter();
                if (TextUtils.isEmpty(nameFirst) && user instanceof Contact) {
                    nameFirst = ((Contact) user).getFull_name_pinyin();
                }
                tvText.setText(!TextUtils.isEmpty(nameFirst) ? nameFirst.substring(0, 1).toUpperCase() : null);
            }
        }
        ivFile.setImageResource(bgRes);

        tvText.setVisibility(hasName ? View.VISIBLE : View.GONE);

        // When the user has a picture key, the tag stores the built image URL and the avatar loads
        // with the coloured circle as its placeholder. When loading finishes, the letter and the
        // text background are cleared so only the picture shows.
        if (!TextUtils.isEmpty(user.getProfile_pic_key())) {
            tvText.setTag(ImageLoaderHelper.buildImageUrl(user.getProfile_pic_key(), user.getId()));
            ImageLoaderHelper.getInstance(ivFile.getContext())
                    .displayAvatar(ivFile, user.getProfile_pic_key(), user.getId(), bgRes, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            tvText.setText(null);
                            tvText.setBackgroundColor(Color.TRANSPARENT);
                        }
                    });
        }
    }

    public static void setCircleHeadDrawable(CircleHeadView circleHeadView, @DrawableRes int res) {
        if (circleHeadView == null) {
            return;
        }
        circleHeadView.setInfo(new CircleHeadView.Info(res));
    }

    public static void setCircleHeadUser(CircleHeadView circleHeadView, User user) {
        setCircleHeadUserChecked(circleHeadView, user, true);
    }

    /**
     * Groups and departments get fixed icons and no picture, colour or letter. Any other user gets
     * a URL built from the picture key and id, the id-based colour resolved now against the view's
     * context, and the first letter.
     */
    public static void setCircleHeadUserChecked(CircleHeadView circleHeadView, User user, boolean isActiveCheck) {
        if (circleHeadView == null) {
            return;
        }
        CircleHeadView.Info info = new CircleHeadView.Info();
        if (user instanceof Group) {
            info.defaultResId = R.drawable.vector_circle_group;
        } else if (user instanceof Department) {
            info.defaultResId = R.drawable.vector_circle_department;
        } else {
            info.defaultResId = R.drawable.vector_circle_default;
            info.url = ImageLoaderHelper.buildImageUrl(user.getProfile_pic_key(), user.getId());
            info.color = ContextCompat.getColor(circleHeadView.getContext(), getHeadBackgroundColor(user, isActiveCheck));
            info.text = getHeadLetter(user, isActiveCheck);
        }
        circleHeadView.setInfo(info);
    }

    /**
     * The letter comes from the name first, then name_first_letter, then the full-name pinyin for
     * contacts. It returns null for an inactive contact when the check is on, or when none of
     * these sources gives a letter.
     */
    public static String getHeadLetter(User user, boolean isActiveCheck) {
        if (isActiveCheck && user instanceof Contact && !((Contact) user).is_active()) {
            return null;
        }

        if (!TextUtils.isEmpty(user.getName())) {
            return user.getName().substring(0, 1).toUpperCase();
        }

        String nameFirst = user.getName_first_letter();
        if (TextUtils.isEmpty(nameFirst) && user instanceof Contact) {
            nameFirst = ((Contact) user).getFull_name_pinyin();
        }
        return !TextUtils.isEmpty(nameFirst) ? nameFirst.substring(0, 1).toUpperCase() : null;
    }

}
