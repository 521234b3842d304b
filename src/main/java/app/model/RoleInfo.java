/*
 * Keeps the reported role's server code, id, level and name in static fields. One role is known
 * process-wide, and each report replaces the old values one setter at a time.
 */
package app.model;

/**
 * The game role that the game last reported through SdkFacade.
 */
public class RoleInfo {
    public static String serverCode;
    public static String roleId;
    /**
     * The level is held as text; getLevel and getRoleLevel both read this field.
     */
    public static String level;
    public static String roleName;

    public static String getServerCode() {
        return serverCode;
    }

    public static void setServerCode(String serverCode) {
        RoleInfo.serverCode = serverCode;
    }

    public static String getRoleId() {
        return roleId;
    }

    public static void setRoleId(String roleId) {
        RoleInfo.roleId = roleId;
    }

    public static String getLevel() {
        return level;
    }

    /**
     * The same level as getLevel.
     */
    public static String getRoleLevel() {
        return level;
    }

    public static void setLevel(String level) {
        RoleInfo.level = level;
    }

    public static String getRoleName() {
        return roleName;
    }

    public static void setRoleName(String roleName) {
        RoleInfo.roleName = roleName;
    }
}
