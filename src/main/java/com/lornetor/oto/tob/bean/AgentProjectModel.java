/*
 * Holds one project's data as plain fields with getters and setters: an int id, names, a logo, a
 * poster, creator and last-update user and time, delete and join flags, and two Dec/Img string
 * pairs. Each instance also carries a list of AgentProjectSKUModel entries. The constructor starts
 * that list as an empty ArrayList, so callers can add to getSkuLists() at once without a null
 * check. No method validates or converts anything, and times and flags are kept as strings exactly
 * as set.
 */
package com.lornetor.oto.tob.bean;

import java.util.ArrayList;
import java.util.List;

public class AgentProjectModel {
    private int projectId;
    private String projectName;
    private String projectShortName;
    private String projectLogo;
    /**
     * Unlike its neighbours, this field name is capitalised; only getProjectJD and setProjectJD
     * read or write it.
     */
    private String ProjectJD;
    private String proCreatUser;
    private String proCreatTime;
    private String proLastUpUser;
    private String proLastUpTime;
    
    private String poster;
	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	/**
	 * The delete and join flags are strings rather than booleans, and no setter limits them to a
	 * fixed set of values.
	 */
	private String proIsDelete;
    private String proIsJoinUni;
    private String proDaiLiDec;
    private String proDaiLiImg;
    private String proWeishanDaiLiDec;
    private String proWeishanDaiLiImg;
    /**
     * Starts non-null from the constructor, but setSkuLists can replace it with any list,
     * including null. getSkuLists returns this same list object, so changes made through it alter
     * the model.
     */
    private List<AgentProjectSKUModel> skuLists;
    /**
     * Creating the empty list here means a freshly built model reports zero SKUs rather than null.
     */
    public AgentProjectModel(){
    	skuLists = new ArrayList<AgentProjectSKUModel>();
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectShortName() {
        return projectShortName;
    }

    public void setProjectShortName(String projectShortName) {
        this.projectShortName = projectShortName;
    }

    public String getProjectLogo() {
        return projectLogo;
    }

    public void setProjectLogo(String projectLogo) {
        this.projectLogo = projectLogo;
    }

    public String getProjectJD() {
        return ProjectJD;
    }

    public void setProjectJD(String projectJD) {
        ProjectJD = projectJD;
    }

    public String getProCreatUser() {
        return proCreatUser;
    }

    public void setProCreatUser(String proCreatUser) {
        this.proCreatUser = proCreatUser;
    }

    public String getProCreatTime() {
        return proCreatTime;
    }

    public void setProCreatTime(String proCreatTime) {
        this.proCreatTime = proCreatTime;
    }

    public String getProLastUpUser() {
        return proLastUpUser;
    }

    public void setProLastUpUser(String proLastUpUser) {
        this.proLastUpUser = proLastUpUser;
    }

    public String getProLastUpTime() {
        return proLastUpTime;
    }

    public void setProLastUpTime(String proLastUpTime) {
        this.proLastUpTime = proLastUpTime;
    }

    public String getProIsDelete() {
        return proIsDelete;
    }

    public void setProIsDelete(String proIsDelete) {
        this.proIsDelete = proIsDelete;
    }

    public String getProIsJoinUni() {
        return proIsJoinUni;
    }

    public void setProIsJoinUni(String proIsJoinUni) {
        this.proIsJoinUni = proIsJoinUni;
    }

    public String getProDaiLiDec() {
        return proDaiLiDec;
    }

    public void setProDaiLiDec(String proDaiLiDec) {
        this.proDaiLiDec = proDaiLiDec;
    }

    public String getProDaiLiImg() {
        return proDaiLiImg;
    }

    public void setProDaiLiImg(String proDaiLiImg) {
        this.proDaiLiImg = proDaiLiImg;
    }

    public String getProWeishanDaiLiDec() {
        return proWeishanDaiLiDec;
    }

    public void setProWeishanDaiLiDec(String proWeishanDaiLiDec) {
        this.proWeishanDaiLiDec = proWeishanDaiLiDec;
    }

    public String getProWeishanDaiLiImg() {
        return proWeishanDaiLiImg;
    }

    public void setProWeishanDaiLiImg(String proWeishanDaiLiImg) {
        this.proWeishanDaiLiImg = proWeishanDaiLiImg;
    }

	public List<AgentProjectSKUModel> getSkuLists() {
		return skuLists;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so the caller's later changes show through
	 * getSkuLists.
	 */
	public void setSkuLists(List<AgentProjectSKUModel> skuLists) {
		this.skuLists = skuLists;
	}
}
