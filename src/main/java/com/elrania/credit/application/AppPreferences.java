/*
 * Stores login state, user profile fields, flags, a push key and per-city car choices in one
 * private SharedPreferences file named "settings", through static methods. init must run before
 * any other call, because every method dereferences _preferences. Each save opens an editor,
 * writes one key and commits it synchronously. Each load returns "" or false when its key is
 * absent. Two helpers convert a string list to and from a Base64 text form of Java serialization,
 * so a list can be kept as a string value.
 */
package com.elrania.credit.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class AppPreferences {
    /**
     * These strings are the keys on disk; changing one makes data saved under the old key
     * unreadable through these methods.
     */
    private static final String ISLOGIN = "ISLOGIN";
    private static final String ISAUTH = "ISAUTH";
    private static final String ISBINDBANKCARD = "ISBINDBANKCARD";

    private static final String ISGUIDED = "ISGUIDED";
    private static final String USER_TICKET = "USER_TICKET";
    private static final String LOGIN_NAME = "LOGIN_NAME";
    private static final String LOGIN_PASS = "LOGIN_PASS";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_REALNAME = "USER_REALNAME";
    private static final String USER_ID = "USER_ID";
    private static final String OFFICE_CODE = "OFFICE_CODE";
    private static final String OFFICE_NAME = "OFFICE_NAME";
    private static final String ROLE_NAME = "ROLE_NAME";
    private static final String ROLE_EN_NAME = "ROLE_EN_NAME";
    private static final String USER_AVATAR = "USER_AVATAR";
    private static final String USER_SEX = "USER_SEX";
    private static final String USER_BIRTH = "USER_BIRTH";
    private static final String USER_PHONENO = "USER_PHONENO";
    private static final String USER_PHONENO2 = "USER_PHONENO2";
    private static final String USER_CITYNAME = "USER_CITYNAME";


    /**
     * Stored under "TYPE", not under the constant's own name.
     */
    private static final String USER_TYPE = "TYPE";

    private static final String PUSH_KEY = "PUSH_KEY";

    private static final String NAME = "settings";

    /**
     * Loads return these when a key was never saved; ClearUser writes "" and false, so cleared and
     * never-set values read back the same.
     */
    private static final String DEFAULT_STRING = "";
    private static final int DEFAULT_INTEGER = 0;
    private static final boolean DEFAULT_BOOLEAN = false;

    /**
     * _preferences is set once by init; _editor is replaced at the start of every save, so it
     * carries nothing between calls.
     */
    private static SharedPreferences _preferences;
    private static SharedPreferences.Editor _editor;
    private static Ap _application;


    /**
     * Calling init again rebinds to the same "settings" file, so it is harmless to repeat.
     */
    public static void init() {
        _application = Ap.getApplication();
        _preferences = _application.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 清除用户信息
     */
    public static void ClearUser() {
        // Resets nine string fields to "" and the login flag to false, each with its own commit.
        // Role English name, avatar, sex, birth, both phone numbers, city, the guided, auth and
        // bank-card flags, the push key and the per-city car entries are kept.
        saveUserName("");
        saveUserRealName("");
        saveUserID("");
        saveOfficeCode("");
        saveOfficeName("");
        saveRoleName("");
        saveTicket("");
        saveLoginName("");
        saveLoginPass("");
        saveUserLogined(false);
    }

    /**
     * 保存登录用户名
     *
     * @param name 用户名
     */
    public static void saveLoginName(String name) {
        // commit writes to disk before returning and blocks the calling thread; its boolean
        // success result is ignored here and in every other save.
        _editor = _preferences.edit();
        _editor.putString(LOGIN_NAME, name);
        _editor.commit();
    }

    /**
     * 读取登录用户名
     *
     * @return 用户名
     */
    public static String loadLoginName() {
        return _preferences.getString(LOGIN_NAME, DEFAULT_STRING);
    }

    /**
     * 保存登录密码
     *
     * @param pass 密码
     */
    public static void saveLoginPass(String pass) {
        _editor = _preferences.edit();
        _editor.putString(LOGIN_PASS, pass);
        _editor.commit();
    }

    /**
     * 读取保存的密码
     *
     * @return 密码
     */
    public static String loadLoginPass() {
        return _preferences.getString(LOGIN_PASS, DEFAULT_STRING);
    }

    /**
     * 保存用户名
     *
     * @param name 用户名
     */
    public static void saveUserName(String name) {
        _editor = _preferences.edit();
        _editor.putString(USER_NAME, name);
        _editor.commit();
    }

    /**
     * 读取用户名
     *
     * @return 用户名
     */
    public static String loadUserName() {
        return _preferences.getString(USER_NAME, DEFAULT_STRING);
    }

    /**
     * 保存真实姓名
     *
     * @param name 真实姓名
     */
    public static void saveUserRealName(String name) {
        _editor = _preferences.edit();
        _editor.putString(USER_REALNAME, name);
        _editor.commit();
    }

    /**
     * 读取真实姓名
     *
     * @return 真实姓名
     */
    public static String loadUserRealName() {
        return _preferences.getString(USER_REALNAME, DEFAULT_STRING);
    }

    /**
     * 保存用户id
     *
     * @param id 用户id
     */
    public static void saveUserID(String id) {
        _editor = _preferences.edit();
        _editor.putString(USER_ID, id);
        _editor.commit();
    }

    /**
     * 读取用户id
     *
     * @return 用户id
     */
    public static String loadUserID() {
        return _preferences.getString(USER_ID, DEFAULT_STRING);
    }

    /**
     * 保存部门编号
     *
     * @param code 部门编号
     */
    public static void saveOfficeCode(String code) {
        _editor = _preferences.edit();
        _editor.putString(OFFICE_CODE, code);
        _editor.commit();
    }

    /**
     * 读取部门编号
     *
     * @return 部门编号
     */
    public static String loadOfficeCode() {
        return _preferences.getString(OFFICE_CODE, DEFAULT_STRING);
    }

    /**
     * 保存部门名称
     *
     * @param name 部门名称
     */
    public static void saveOfficeName(String name) {
        _editor = _preferences.edit();
        _editor.putString(OFFICE_NAME, name);
        _editor.commit();
    }

    /**
     * 读取部门名称
     *
     * @return 部门名称
     */
    public static String loadOfficeName() {
        return _preferences.getString(OFFICE_NAME, DEFAULT_STRING);
    }

    /**
     * 保存角色名称
     *
     * @param name 角色名称
     */
    public static void saveRoleName(String name) {
        _editor = _preferences.edit();
        _editor.putString(ROLE_NAME, name);
        _editor.commit();
    }

    /**
     * 读取角色名称
     *
     * @return 角色名称
     */
    public static String loadRoleName() {
        return _preferences.getString(ROLE_NAME, DEFAULT_STRING);
    }

    public static void saveRoleEnName(String name) {
        _editor = _preferences.edit();
        _editor.putString(ROLE_EN_NAME, name);
        _editor.commit();
    }

    public static String loadRoleEnName() {
        return _preferences.getString(ROLE_EN_NAME, DEFAULT_STRING);
    }

    public static void saveUserAvatar(String avatar){
        _editor = _preferences.edit();
        _editor.putString(USER_AVATAR,avatar);
        _editor.commit();
    }
    public static String loadUserAvatar(){
        return _preferences.getString(USER_AVATAR, DEFAULT_STRING);
    }
    public static void saveUserSex(String sex){
        _editor = _preferences.edit();
        _editor.putString(USER_SEX,sex);
        _editor.commit();
    }
    public static String loadUserSex(){
        return _preferences.getString(USER_SEX, DEFAULT_STRING);
    }
    public static void saveUserBirth(String birth){
        _editor = _preferences.edit();
        _editor.putString(USER_BIRTH,birth);
        _editor.commit();
    }
    public static String loadUserBirth(){
        return _preferences.getString(USER_BIRTH, DEFAULT_STRING);
    }
    public static void saveUserPhoneno(String phoneno){
        _editor = _preferences.edit();
        _editor.putString(USER_PHONENO,phoneno);
        _editor.commit();
    }
    public static String loadUserPhoneno(){
        return _preferences.getString(USER_PHONENO, DEFAULT_STRING);
    }
    public static void saveUserPhoneno2(String phoneno){
        _editor = _preferences.edit();
        _editor.putString(USER_PHONENO2,phoneno);
        _editor.commit();
    }
    public static String loadUserPhoneno2(){
        return _preferences.getString(USER_PHONENO2, DEFAULT_STRING);
    }
    public static void saveUserCityName(String city) {
        _editor = _preferences.edit();
        _editor.putString(USER_CITYNAME, city);
        _editor.commit();
    }

    public static String loadUserCityName() {
        return _preferences.getString(USER_CITYNAME, DEFAULT_STRING);
    }

    /**
     * Read back by isUserLogined; it defaults to false until saved, and ClearUser sets it back to
     * false.
     */
    public static void saveUserLogined(boolean islogin) {
        _editor = _preferences.edit();
        _editor.putBoolean(ISLOGIN, islogin);
        _editor.commit();
    }

    public static boolean isUserLogined() {
        return _preferences.getBoolean(ISLOGIN, DEFAULT_BOOLEAN);
    }

    /**
     * Read back by loadIsGuided; false until first saved.
     */
    public static void saveIsGuided(boolean isguided) {
        _editor = _preferences.edit();
        _editor.putBoolean(ISGUIDED, isguided);
        _editor.commit();
    }

    public static boolean loadIsGuided() {
        return _preferences.getBoolean(ISGUIDED, DEFAULT_BOOLEAN);
    }

    public static void saveTicket(String ticket) {
        _editor = _preferences.edit();
        _editor.putString(USER_TICKET, ticket);
        _editor.commit();
    }

    public static String loadTicket() {
        return _preferences.getString(USER_TICKET, DEFAULT_STRING);
    }

    public static void saveIsAuth(boolean isauth) {
        _editor = _preferences.edit();
        _editor.putBoolean(ISAUTH, isauth);
        _editor.commit();
    }

    public static boolean loadIsAuth() {
        return _preferences.getBoolean(ISAUTH, DEFAULT_BOOLEAN);
    }
    public static void saveIsBindBankCard(boolean isbind) {
        _editor = _preferences.edit();
        _editor.putBoolean(ISBINDBANKCARD, isbind);
        _editor.commit();
    }

    public static boolean loadIsBindBankCard() {
        return _preferences.getBoolean(ISBINDBANKCARD, DEFAULT_BOOLEAN);
    }

    public static void savePushKey(String key) {
        _editor = _preferences.edit();
        _editor.putString(PUSH_KEY, key);
        _editor.commit();
    }

    public static String loadPushKey() {
        return _preferences.getString(PUSH_KEY, DEFAULT_STRING);
    }
    /**
     * The key is the city code plus "id", e.g. citycode "sh" gives "shid"; a null code is
     * concatenated as "nullid" rather than failing.
     */
    public static void saveCarID (String citycode,String carid){
        _editor = _preferences.edit();
        _editor.putString(citycode+"id",carid);
        _editor.commit();
    }
    public static String loadCarID(String citycode){
        return  _preferences.getString(citycode+"id", DEFAULT_STRING);
    }
    /**
     * Uses the same city code with the suffix "name", e.g. "shname"; id and name are separate
     * keys, so both must be saved to keep them paired.
     */
    public static void saveCarName (String citycode,String cartypename){
        _editor = _preferences.edit();
        _editor.putString(citycode+"name",cartypename);
        _editor.commit();
    }
    public static String loadCarName(String citycode){
        return  _preferences.getString(citycode+"name", DEFAULT_STRING);
    }

    // convert String to List<String>
    public static List<String> String2StringList(String SceneListString) throws StreamCorruptedException, IOException, ClassNotFoundException {
        // Reverses ListString2String: Base64-decodes the text, then reads one serialized object.
        // Malformed input throws IOException; a null argument fails at getBytes.
        byte[] mobileBytes = Base64.decode(SceneListString.getBytes(),
                Base64.DEFAULT);

        ByteArrayInputStream bis = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream ois = new ObjectInputStream(bis);

        // The cast is unchecked. A stored object that is not a List fails here with
        // ClassCastException; non-String elements fail only when they are read as strings.
        List<String> StringList = (List<String>) ois.readObject();

        ois.close();
        return StringList;
    }
// convert List<String> to String
public static String  ListString2String(List<String> StringList) throws IOException
{
    // Serializes the list with Java object serialization, so the list and its elements must be
    // Serializable (an ArrayList of String is). Otherwise writeObject throws
    // NotSerializableException.
    ByteArrayOutputStream bao = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(bao);

    oos.writeObject(StringList);

    // Base64.DEFAULT inserts line breaks into the output, and String2StringList decodes with the
    // same flag, which accepts them.
    String SceneListString = new String(
            Base64.encode(bao.toByteArray(), Base64.DEFAULT));

    oos.close();
    return SceneListString;
}

}
