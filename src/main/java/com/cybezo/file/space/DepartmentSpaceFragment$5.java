/*
 * Redraws the mark icon after a bookmark change; it is run on the UI thread.
 */
package com.cybezo.file.space;

 class DepartmentSpaceFragment$5
 implements Runnable
{
final DepartmentSpaceFragment fragment;

DepartmentSpaceFragment$5(DepartmentSpaceFragment departmentspacefragment)
{
fragment = departmentspacefragment;
}

 @Override
 public void run()
{
fragment.refreshMarkIcon();
}
}
