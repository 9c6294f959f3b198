/*
 * Shows the tags of an item passed in the launching intent as a vertical list of styled labels.
 * When the item has no tags, the list is hidden and a blank page is shown, with wording that
 * depends on whether the user may edit the item's properties. That same permission decides whether
 * a tip about editing tags appears under a non-empty list.
 */
package com.cybezo.file.folderlist.tag;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.model.Tag;
import com.cybezo.model.item.BaseItem;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.view.PageContainer;

import java.util.List;

public class TagListActivity extends BaseActionBarActivity {

    private LinearLayout tagContainer;
    private PageContainer pageContainer;
    private TextView tipView;

    /**
     * Builds one label with 15dp side margins, a 10dp top margin and 10dp by 6dp padding, each
     * converted to pixels for this screen; the size of 16 is set after the style, so it overrides
     * any size the style gives.
     */
    protected View createTagView(String tag) {

        LinearLayout.LayoutParams tagLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagLayout.leftMargin = SystemHelper.dipToPx(this, 15f);
        tagLayout.topMargin = SystemHelper.dipToPx(this, 10f);
        tagLayout.rightMargin = SystemHelper.dipToPx(this, 15f);


        AppCompatTextView tagView = new AppCompatTextView(this);
        tagView.setText(tag);
        tagView.setTextAppearance(this, R.style.adapterLabel_fileTag);
        tagView.setBackgroundResource(R.drawable.file_label_bg);
        tagView.setPadding(SystemHelper.dipToPx(this, 10f), SystemHelper.dipToPx(this, 6f),
                SystemHelper.dipToPx(this, 10f), SystemHelper.dipToPx(this, 6f));
        tagView.setTextSize(16);
        tagView.setLayoutParams(tagLayout);
        return tagView;
    }

    @Override
    public String getPageName() {
        // Class.toString() puts the "class " prefix before the qualified name.
        return TagListActivity.class.toString();
    }

    @Override
    public boolean shouldLoadContent() {
        // Configures the action bar with a close back label and the label title before reporting
        // that content should load.
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().backText(getString(R.string.close)).title(getString(R.string.label)).build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is started right after super.finish(), so every path that closes this
        // page, including the missing-item case, uses it.
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_taglist);
        tagContainer = (LinearLayout) findViewById(R.id.tagList);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        tipView = (TextView) findViewById(R.id.tag_tip_from_web1);
        // Without an item there is nothing to show, so the activity closes at once and skips the
        // rest of setup.
        BaseItem item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        if (item == null) {
            finish();
            return;
        }
        List<Tag> tags = item.getTags();
        boolean isOwner = PermissionsManager.canEditProperties(item.parsePermissions());
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                tagContainer.addView(createTagView(tags.get(i).name));
            }
            tagContainer.setVisibility(View.VISIBLE);
            tipView.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        } else {
            tagContainer.setVisibility(View.GONE);
            pageContainer.setEmptyPage(Blankpage.createTextBlankPage(this, getString(isOwner ? R.string.desc_edit_tag_from_web_empty : R.string.no_labels)));
            pageContainer.setIsEmpty(true);
        }
    }
}
