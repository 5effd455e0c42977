/*
 * Column names of the User table, read by UserDao's queries.
 */
package unnamed;

public interface UserColumns {
    public static final String[] COLUMNS = new String[] {
            "Id",
            "IsEnabled",
            "Role",
            "FullName",
            "UserName",
            "PasswordHash",
            "AccessToken",
            "ServerId",
            "ServerLocation"
    };
}
