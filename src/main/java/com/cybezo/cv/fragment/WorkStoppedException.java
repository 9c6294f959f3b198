package com.cybezo.cv.fragment;

/**
 * 后台任务被取消时抛出，结束当前任务
 */
public class WorkStoppedException extends RuntimeException {
}
