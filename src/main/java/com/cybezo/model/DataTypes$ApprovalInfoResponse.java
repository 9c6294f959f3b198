package com.cybezo.model;

import com.cybezo.model.process.approval.ApprovalProcess;

import java.io.Serializable;

public  class DataTypes$ApprovalInfoResponse extends DataTypes$SimpleResponse implements Serializable{
    public ApprovalProcess process;
}
