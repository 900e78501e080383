/*
 * Holds one role's id, display value and selection flag as a simple bean with paired accessors.
 */
package com.lornetor.oto.tob.bean;

public class RoleModel {
    private String roleValue;
    private int roleId;
    /**
     * Selection is an int flag that starts at 0; the setter accepts any int without checking it.
     */
    private int isSelect = 0;   //0：未选中   1：选中

    public String getRoleValue() {
        return roleValue;
    }

    public void setRoleValue(String roleValue) {
        this.roleValue = roleValue;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
