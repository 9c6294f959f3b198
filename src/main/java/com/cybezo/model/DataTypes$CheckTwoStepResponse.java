package com.cybezo.model;

import java.io.Serializable;

public  class DataTypes$CheckTwoStepResponse implements Serializable {
    public boolean two_step_verification;
}
