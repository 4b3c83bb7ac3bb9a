/*
 * Plain holder, with no persistence annotations, for a validity period in days and a trial flag.
 * Both are Integer, so either may be null when unset.
 */
package com.ralrorio.aerolister.model;

public class Validation {
 
    private Integer validity_days;
    private Integer trial_flag;    

    public Integer getTrial_flag() {
        return trial_flag;
    }

    public void setTrial_flag(Integer trial_flag) {
        this.trial_flag = trial_flag;
    }
    
    public Integer getValidity_days() {
        return validity_days;
    }

    public void setValidity_days(Integer validity_days) {
        this.validity_days= validity_days;
    }

}
