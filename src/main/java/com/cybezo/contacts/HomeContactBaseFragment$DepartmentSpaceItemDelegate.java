/*
 * List adapter delegate that renders Department items in the contacts list as
 * DepartmentSpaceHolderV2 rows. The fragment calls setRootDepartment on each rebuild, so every row
 * is bound against the organization's root department. Each row gets the contact divider drawable
 * unless the row equals currentDepartment.
 */
package com.cybezo.contacts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.space.holder.DepartmentSpaceHolderV2;
import com.cybezo.model.department.Department;
import com.cybezo.proya.R;

import java.util.List;

class HomeContactBaseFragment$DepartmentSpaceItemDelegate
  extends ListAdapterDelegate<Department>
{
  private Department currentDepartment;
  /**
   * Root department passed to every bind. It is set by showContacts and is null until then.
   */
  private Department rootDepartment;
  private LayoutInflater inflater;
  private Drawable dividerDrawable;
  
  public HomeContactBaseFragment$DepartmentSpaceItemDelegate(Context paramContext)
  {
    this.inflater = LayoutInflater.from(paramContext);
    // The inflater and the divider drawable are created once from the constructor's context and
    // reused for every row.
    this.dividerDrawable = ContextCompat.getDrawable(paramContext, R.drawable.item_divider_contact_v2);
  }
  
  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup)
  {
    // The row is inflated with attachToRoot set to false, because the RecyclerView attaches it
    // itself.
    return new DepartmentSpaceHolderV2(this.inflater.inflate(R.layout.department_item_v2, paramViewGroup, false));
  }
  
  @Override
  protected Class getItemClass()
  {
    // Department.class is the item type this delegate is registered for in the adapter.
    return Department.class;
  }
  
  public void setRootDepartment(Department paramDepartment)
  {
    this.rootDepartment = paramDepartment;
  }
  
  @Override
  protected void onBindViewHolder(@NonNull Department paramDepartment, int paramInt, @NonNull RecyclerView.ViewHolder paramViewHolder, @NonNull List<Object> paramList)
  {
    DepartmentSpaceHolderV2 departmentSpaceHolder = (DepartmentSpaceHolderV2)paramViewHolder;
    departmentSpaceHolder.bindEnterprise(paramDepartment, this.rootDepartment);
    // A null drawable removes the divider only for the row that equals currentDepartment;
    // Department.equals decides the match.
    departmentSpaceHolder.setDrawable(paramDepartment.equals(this.currentDepartment) ? null : this.dividerDrawable);
  }
}
