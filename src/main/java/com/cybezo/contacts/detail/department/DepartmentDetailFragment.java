/*
 * Shows a department summary card with a placeholder department icon, the department name, and a
 * description line. The name gets a "not accepted" suffix only when the has_accept argument is
 * explicitly false. The description joins the member count, an "include me" marker, and the
 * department's path. onCreate must run first, because it reads the department and the two optional
 * flags from the fragment arguments that createView then uses. Tapping the card opens the
 * department list for the same department.
 */
package com.cybezo.contacts.detail.department;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.CybezoRedirector;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.UserInfo;
import com.cybezo.proya.R;
import com.cybezo.widget.view.SuffixTextView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Route(path = "/contacts/fragment/DepartmentDetailFragment")
public class DepartmentDetailFragment extends BaseFragment {
    Department department;
    /**
     * Boxed so that null means the argument was absent; createView treats a null containMe as
     * false and a null hasAccept as accepted.
     */
    private Boolean containMe, hasAccept;

    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_department_detail, null);
        SuffixTextView text = (SuffixTextView) view.findViewById(R.id.name);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        view.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CybezoRedirector.openDepartmentList(baseActivity, department, false);
            }
        });
        UserItemHolderTools.showPlaceholderHead((ImageView) view.findViewById(R.id.image),
                (TextView) view.findViewById(R.id.image_text), R.drawable.vector_circle_department);
        // A missing flag counts as accepted, so only an explicit false adds the coloured bracketed
        // suffix after the name.
        if (hasAccept == null || hasAccept) {
            text.setTextWithSuffixes(department.getName(), "...");
        } else {
            text.setTextWithSuffixes(department.getName(), "...", new SuffixTextView.Suffix(baseActivity.getString
                    (R.string.not_accepted_with_bracket), baseActivity.getResources().getColor(R.color.text_desc)));
        }
//        find out the department prefix, then remove it
        String path = "";
        // When the path array is null or empty, path stays empty and no "belongs to" text is
        // shown.
        String[] stringArr = department.getPathArray();
        if (stringArr != null && stringArr.length > 0) {
            int pathLen = stringArr.length;
            // The user's root department name decides how much of the path to show; if there is no
            // stored contact or root, comDepName stays empty.
            final UserInfo mUserInfo = SettingProvider.getContact(baseActivity);
            String comDepName = "";
            if (mUserInfo != null && mUserInfo.getRootDepartment() != null) {
                comDepName = mUserInfo.getRootDepartment().getName();
            }
            final String orgName = stringArr[0];
            String exSign = "-";
            boolean fromR = false;
            boolean abbreviate = false;
            // Example with root "A": the path ["A"] gives an empty path, and ["A","Sales"] gives
            // "A". The path ["A","Sales","East"] is built by getPathByCondition with "A", "-" as
            // the separator and both flags false. A path not starting with "A" takes the else
            // branch.
            if (comDepName != null && orgName != null && comDepName.equals(orgName)) {
                if (pathLen == 1) {
                    // 根目录 不用展示
                    path = "";
                } else if (pathLen == 2) {
                    // "我们公司" 根目录下一级不需要降级
                    path = stringArr[0];
                } else {
                    // 其余的只要删掉 "我们公司这一级"
                    path = department.getPathByCondition(comDepName, fromR, abbreviate, exSign);
                }
            } else {
                // 其余的只要删掉权限根目录
                path = department.getPathByCondition(comDepName, fromR, abbreviate, exSign);
            }

        }
        // Empty parts are replaced by "", so a missing path or a false containMe drops that piece
        // instead of leaving an empty template.
        desc.setText(String.format("%s%s%s",
                baseActivity.getString(R.string.member_by_count, department.getUser_count()),
                containMe != null && containMe ? getString(R.string.include_me_with_bracket) : "",
                TextUtils.isEmpty(path) ? "" : baseActivity.getString(R.string.department_belong, path)));
        return view;
    }

    @Override
    protected String getPageTitle() {
        return DepartmentDetailFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        // Assumes arguments are present; department is used without a null check in createView.
        department = (Department) data.getSerializable("department_info");
        if (data.containsKey("contain_me")) {
            containMe = data.getBoolean("contain_me");
        }
        if (data.containsKey("has_accept")) {
            hasAccept = data.getBoolean("has_accept");
        }
    }

}
