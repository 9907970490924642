/*
 * Builds form-style query strings for server commands, sends them through NetworkGateway, and
 * unpacks the reply fields into holders the caller passes in. Most requests open with p, the
 * encoded "account,password" read from AccountStore, then a command number c, AccountStore's auth
 * or profile query, the version v and a request type t. The login-style methods write account,
 * password and phone back into AccountStore, and later requests read them from there, so those
 * calls have to succeed before the rest send valid credentials. Each method returns an int: the
 * gateway's code, or a local code (-200 or -999, depending on the method) when an exception is
 * caught. The private fetch helpers at the end append t and choose which gateway call sends a
 * request.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

/**
 * 服务器请求接口
 */
public final class TalkApi extends BaseResponse {

    /**
     * The int argument c is not used: the request sends "&c=" as 0. The caller sees reply data
     * only through handler, profile, items and tr. Any exception is printed and turned into -999.
     */
    public static int placeCall(int c, String[] params, String m, ReplyBlocks handler, ListItem profile, Vector items, TextResult tr) {
        // p starts with the stored account, password and account again, each followed by a comma.
        // With account "u" and password "pw", params {"a","b"} give "u,pw,u,a,b".
        String contentRaw = AccountStore.getAccount() + "," + AccountStore.getPassword() + "," + AccountStore.getAccount() + ",";
        // Every param except the last gets a trailing comma. An empty params array leaves p as
        // "u,pw,u,", ending in the comma after the account.
        for (int i = 0; i < params.length; i++) {
            contentRaw += params[i];
            if (i != params.length - 1)
                contentRaw += ",";
        }
        // Only p goes through ParamEncoder. m is appended as given, so any '&' or '=' in it
        // becomes part of the query string.
        String content = "&p=" + ParamEncoder.encode(contentRaw)
                + "&c=" + 0 + "&m=" + m
                + AccountStore.getAuthParams() + "&v=" + AccountStore.getVersion()
                + "&t=" + RequestTypes.codeZero;

        try {
            // The fresh Vector is not kept, so reply fields the gateway puts into it are dropped
            // when this returns.
            return NetworkGateway.sendRequestWithProfile(RequestTypes.codeZero, content, handler, profile, items, new Vector(), tr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -999;
    }

    /**
     * Asks the server for a phone number and password with an empty content string. On success the
     * two reply fields are written into the caller's holders.
     */
    public static int fetchSession(TextResult phoneNumber, TextResult password) {
        // The cmwap flag is set here and not cleared in this method.
        AccountStore.setCmwap(true);
        // params collects the reply fields in order. Index 0 is read as the phone number and index
        // 1 as the password.
        Vector params = new Vector();
        try {
            int result;
            // Fields 0 and 1 reach phoneNumber and password only on success. A reply shorter than two
            // fields throws and returns -999.
            if ((result = NetworkGateway.fetchRecords(RequestTypes.codeHundred, "", params)) == 0) {
                phoneNumber.text = (String) params.elementAt(0);
                password.text = (String) params.elementAt(1);
            }
            // On a non-zero code both holders keep their earlier text.
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -999;
    }

    /**
     * 登錄接口
     */
    public static int loginUser(String phone, String password, String param3,
                                String param4, ReplyBlocks handler, ListItem profile,
                                TextResult account, TextResult accountPassword, TextResult message, TextResult param10) {
        // Phone and param4 go into AccountStore before the request is sent, so they stay there
        // even if the login fails. Note that param4, not password, is stored as the password here.
        AccountStore.setPhone(phone);
        AccountStore.setPassword(param4);
        // The site code is followed directly by the language with no separator, then password and
        // param3 after commas. Site 12 and language "en" give "12en,password,param3".
        String content = "&p=" + ParamEncoder.encode(String.valueOf(AccountStore.getSiteCode()) + AccountStore.getLanguage() + "," + password + "," + param3)
                + "&c=20&z=1";

        // The phone is sent twice: once encoded as n, and once more inside the profile query if
        // that query carries it.
        content += AccountStore.getProfileQuery() + "&n=" + ParamEncoder.encode(phone);
        content += "&v=" + AccountStore.getVersion();
        content += "&t=" + RequestTypes.codeOne;
        Vector results = new Vector();
        try {
            int result;
            // results receives the reply fields. message is handed to the gateway, which may fill
            // it with server text.
            if ((result = NetworkGateway.sendRequest(RequestTypes.codeOne, content, handler, results, message)) == 0) {
                // A one-field reply sets only the account. profile, accountPassword and param10
                // keep their old values.
                if (results.size() == 1) {
                    account.text = (String) results.elementAt(0);
                    AccountStore.setAccount(account.text);
                    AccountStore.setPhone(phone);
                } else {
                    // Any size other than one takes this branch, and it reads up to index 8. An
                    // empty reply or one with fewer than nine fields throws here and returns -200.
                    // Holders written before the failing read keep their new text.
                    account.text = (String) results.elementAt(0);
                    // On a full reply, field 1 goes to accountPassword.text and is also stored as the
                    // password.
                    accountPassword.text = (String) results.elementAt(1);
                    // Fields 2 and 4-7 are parsed only for their format. A non-numeric one returns
                    // -200, possibly after account and accountPassword are already set.
                    Integer.parseInt((String) results.elementAt(2));
                    // Field 3 is the only numeric field whose value is kept, as the profile's
                    // count.
                    profile.setCount(Integer.parseInt((String) results.elementAt(3)));
                    Integer.parseInt((String) results.elementAt(4));
                    Integer.parseInt((String) results.elementAt(5));
                    Integer.parseInt((String) results.elementAt(6));
                    Integer.parseInt((String) results.elementAt(7));
                    // Field 8 is copied as text with no format check.
                    param10.text = (String) results.elementAt(8);
                    // AccountStore is updated only after every field has been read and parsed. A
                    // parse failure earlier in the reply leaves the stored account and password as
                    // they were before the reply.
                    AccountStore.setAccount(account.text);
                    AccountStore.setPassword(accountPassword.text);
                    AccountStore.setPhone(phone);
                }
            }
            // The reply Vector is emptied before the code is returned. The reference is also
            // dropped.
            results.removeAllElements();
            results = null;
            return result;
        } catch (Exception ex) {
            results.removeAllElements();
            ex.printStackTrace();
        }
        // Any exception lands here, whether from the gateway call or from parsing, so callers
        // cannot tell the two apart by the code.
        return -200;
    }

    /**
     * Reply handling matches loginUser. Here sessionKey is the value sent as p, and message is the
     * TextResult handed to the gateway.
     */
    public static int applyFreeCredit(String phone, String sessionKey, String password, ReplyBlocks handler, ListItem profile,
                               TextResult account, TextResult accountPassword, TextResult message, TextResult param9) {
        // As in loginUser, phone and password are stored before the request and stay stored on
        // failure.
        AccountStore.setPhone(phone);
        AccountStore.setPassword(password);
        // p 参数原样发送，不再编码
        String content = "&p=" + sessionKey + "&c=1&z=1";
        // The content order matches loginUser apart from p and c: profile query, encoded phone as
        // n, version, then t.
        String content1 = AccountStore.getProfileQuery() + "&n=" + ParamEncoder.encode(phone);
        content += content1 + "&v=" + AccountStore.getVersion();
        content += "&t=" + RequestTypes.codeOne;
        Vector results = new Vector();
        try {
            int result;
            if ((result = NetworkGateway.sendRequest(RequestTypes.codeOne, content, handler, results, message)) == 0) {
                // A one-field reply updates only account. Any other size must carry at least nine
                // fields, or this returns -200.
                if (results.size() == 1) {
                    account.text = (String) results.elementAt(0);
                    AccountStore.setAccount(account.text);
                    AccountStore.setPhone(phone);
                } else {
                    account.text = (String) results.elementAt(0);
                    accountPassword.text = (String) results.elementAt(1);
                    Integer.parseInt((String) results.elementAt(2));

                    profile.setCount(Integer.parseInt((String) results.elementAt(3)));
                    Integer.parseInt((String) results.elementAt(4));
                    Integer.parseInt((String) results.elementAt(5));
                    Integer.parseInt((String) results.elementAt(6));
                    Integer.parseInt((String) results.elementAt(7));
                    // Field 8 goes to param9, which here plays the part param10 plays in
                    // loginUser.
                    param9.text = (String) results.elementAt(8);
                    AccountStore.setAccount(account.text);
                    AccountStore.setPassword(accountPassword.text);
                    AccountStore.setPhone(phone);
                }
            }
            results.removeAllElements();
            results = null;
            return result;
        } catch (Exception ex) {
            results.removeAllElements();
            ex.printStackTrace();
        }
        // -200 covers gateway exceptions as well as parse failures.
        return -200;
    }

    /**
     * Sends the new username and password as c=2. items and profile are passed through, and the
     * reply fields themselves are dropped.
     */
    public static int saveAccount(String phone, String username, String password, ReplyBlocks handler, ListItem profile,
                                  Vector items, TextResult message) {
        AccountStore.setPhone(phone);
        // p is "username,password". A username containing a comma would shift the fields the
        // server splits on.
        String content = "&p=" + ParamEncoder.encode(username + "," + password)
                + "&c=2"
                + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion()
                + "&t=" + RequestTypes.codeOne;
        try {
            int result;
            // A non-zero code leaves the stored account and password unchanged.
            if ((result = NetworkGateway.sendRequestWithProfile(RequestTypes.codeOne, content, handler, profile, items, new Vector(), message)) == 0) {
                // Account and password change only on success. The login name was already stored
                // before the request, whatever the outcome.
                AccountStore.setAccount(username);
                AccountStore.setPassword(password);
                AccountStore.setPhone(phone);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -999 is returned when the gateway throws. AccountStore then keeps its earlier account
        // and password.
        return -999;
    }

    /**
     * Sends a transfer as c=11. The stored credentials go in p, and bank, account and amount go in
     * one extra array field z.
     */
    public static int submitTransfer(String bankName, String account, String amount, ReplyBlocks handler, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=11" + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion()
                + "&t=" + RequestTypes.codeOne;
        // names and values are parallel arrays: names[0] is the key and values[0] its encoded
        // value.
        String[] names = {"z="};
        // The three values are joined with commas before encoding. "Bank", "123" and "50" give
        // "Bank,123,50".
        String[] values = {bankName + "," + account + "," + amount};
        values[0] = ParamEncoder.encode(values[0]);
        Vector result = new Vector();
        try {
            // The result Vector is local, so only the return code and message reach the caller.
            return NetworkGateway.sendArrayRequest(RequestTypes.codeOne, content, names, values, handler, result, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -999;
    }

    /**
     * p is "account,old,new", built from the stored account. fetchSimple appends t and sends the
     * request. If it throws, it returns -999 and the stored password stays as it was.
     */
    public final int changePassword(String oldPassword, String newPassword, ReplyBlocks handler, TextResult message) {
        String content = AccountStore.getAccount() + "," + oldPassword + "," + newPassword;
        content = "&p=" + ParamEncoder.encode(content)
                + "&c=8"
                + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion();
        int result;
        // The password changes only when the request returns 0.
        if ((result = fetchSimple(content, handler, null, message)) == 0)
            AccountStore.setPassword(newPassword);
        return result;
    }

    /**
     * Unlike most commands, this one sends no p. Only c=9, the auth params and the version
     * identify the request.
     */
    public final int requestPasswordRecovery(ReplyBlocks handler, TextResult message) {
        String content = "&c=9"
                + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion();
        return fetchSimple(content, handler, null, message);
    }

    /**
     * Identifies the user by the profile query and the encoded stored account as n, without auth
     * params or p.
     */
    public final int confirmPasswordRecovery(ReplyBlocks handler, TextResult message) {
        String content = "&c=10" + AccountStore.getProfileQuery()
                + "&n=" + ParamEncoder.encode(AccountStore.getAccount())
                + "&v=" + AccountStore.getVersion();
        return fetchSimple(content, handler, null, message);
    }

    /**
     * Sends a charge answer. The command comes from requestType: 1 gives c=2, 2 gives c=3, and any
     * other value, for example 0 or 7, gives c=5.
     */
    public final int answerCharge(String status, String text, String choice, int requestType, ReplyBlocks handler, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword());
        // The if-else chain ensures exactly one c is added for every requestType value.
        if (requestType == 1)
            content += "&c=2";
        else if (requestType == 2)
            content += "&c=3";
        else//删除
            content += "&c=5";
        // status is appended to z without encoding or escaping.
        content += "&z=" + status + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion();
        // The keys are passed to the gateway exactly as written. The first has no leading '&' and
        // the second has one.
        String[] c_params = {"c2=",
                "&c3="};
        String[] a_params = {
                text,
                choice};
        // text and choice are encoded one by one before they go into the parallel value array.
        // text pairs with the first key and choice with the second.
        a_params[0] = ParamEncoder.encode(a_params[0]);
        a_params[1] = ParamEncoder.encode(a_params[1]);
        // fetchWithLists sees non-null keys and so uses sendArrayRequest, with t set to
        // codeEighteen.
        return fetchWithLists(content, c_params, a_params, handler, null, message);
    }

    /**
     * The reply is a name, a code, an item count, then 6 fields per item: name, kind, key,
     * input type, a number, maximum length.
     */
    public static int fetchConditions(ConditionData conditionData, ReplyBlocks handler, TextResult message) {
        // The command is c=6 with the stored credentials. The reply fills conditionData in place.
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=6"
                + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion()
                + "&t=" + RequestTypes.codeOne;
        // v collects the reply fields. It is local and not cleared before the method returns.
        Vector v = new Vector();
        try {
            int result;
            if ((result = NetworkGateway.sendRequest(RequestTypes.codeOne, content, handler, v,
                    message)) == 0) {
                // Fewer than nine fields (name, code, count and one item) leaves conditionData
                // untouched, but the success code is still returned.
                if (v.size() >= 9) {
                    conditionData.name = (String) v.elementAt(0);
                    conditionData.code = (String) v.elementAt(1);
                    int count = Integer.parseInt((String) v.elementAt(2));
                    // 每项占 6 个字段
                    int temp = (v.size() - 3) / 6;
                    // When the stated count differs from the computed one, name and code are
                    // already set but items keeps its old array.
                    if (count == temp) {//数量一致
                        conditionData.items = new FormField[count];
                        // Item i starts at index 6i+3, so item 1 reads from index 9 to index 14.
                        for (int i = 0; i < temp; i++) {
                            FormField field = new FormField();
                            field.name = (String) v.elementAt(i * 6 + 3);
                            field.kind = Integer.parseInt((String) v.elementAt(i * 6 + 4));
                            field.key = (String) v.elementAt(i * 6 + 5);
                            field.inputType = Integer.parseInt((String) v.elementAt(i * 6 + 6));
                            // This field is parsed only to check it is numeric. A bad value
                            // throws, like any other bad numeric field, and the method returns
                            // -999.
                            Integer.parseInt((String) v.elementAt(i * 6 + 7));
                            field.maxLength = Integer.parseInt((String) v.elementAt(i * 6 + 8));
                            conditionData.items[i] = field;
                        }
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Here parse failures and gateway exceptions both return -999, unlike loginUser, which
        // returns -200.
        return -999;
    }

    /**
     * Sends filled-in condition values as c=6 and parses the reply into conditionData the same way
     * fetchConditions does.
     */
    public static int submitConditions(String arg1, Vector pairs, Vector pars, ConditionData conditionData, ReplyBlocks handler, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=6";
        // names and params are single-slot parallel arrays holding the z key and its value.
        String[] names = new String[1];
        String[] params = new String[1];
        names[0] = "z=";
        params[0] = "";
        // z carries arg1, then pairs and pars joined by index. arg1 "x", pairs {a,b} and pars
        // {1,2} give "x,a*1,b*2". Null, empty or unequal vectors leave z built from an empty
        // string.
        if (pairs != null && pars != null && pairs.size() == pars.size() && pairs.size() > 0) {
            params[0] += arg1 + ",";
            for (int i = 0; i < pairs.size() - 1; i++) {
                params[0] += (String) pairs.elementAt(i) + "*" + (String) pars.elementAt(i) + ",";
            }
            params[0] += (String) pairs.elementAt(pairs.size() - 1) + "*" + (String) pars.elementAt(pairs.size() - 1);
        }
        // z is encoded and sent even when it is empty.
        params[0] = ParamEncoder.encode(params[0]);
        // The auth params, version and t follow c=6 here. The z field travels separately through
        // sendArrayRequest.
        content = content + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion()
                + "&t=" + RequestTypes.codeOne;

        Vector v = new Vector();
        try {
            int result;
            // v gets the reply. It is parsed only when the code is 0 and there are at least nine
            // fields.
            if ((result = NetworkGateway.sendArrayRequest(RequestTypes.codeOne, content, names, params, handler, v, message)) == 0) {
                if (v.size() >= 9) {
                    conditionData.name = (String) v.elementAt(0);
                    conditionData.code = (String) v.elementAt(1);
                    int count = Integer.parseInt((String) v.elementAt(2));
                    // Same layout and count check as fetchConditions.
                    int temp = (v.size() - 3) / 6;
                    if (count == temp) {//数量一致
                        conditionData.items = new FormField[count];
                        for (int i = 0; i < temp; i++) {
                            FormField field = new FormField();
                            field.name = (String) v.elementAt(i * 6 + 3);
                            field.kind = Integer.parseInt((String) v.elementAt(i * 6 + 4));
                            field.key = (String) v.elementAt(i * 6 + 5);
                            field.inputType = Integer.parseInt((String) v.elementAt(i * 6 + 6));
                            Integer.parseInt((String) v.elementAt(i * 6 + 7));
                            field.maxLength = Integer.parseInt((String) v.elementAt(i * 6 + 8));
                            conditionData.items[i] = field;
                        }
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -999 covers exceptions from both the gateway call and the parsing.
        return -999;
    }

    public final int rechargeCard(int code, String cardNumber, String cardPassword, String faceValue, ReplyBlocks handler, TextResult message) {
        // p is "uid,cardNumber*faceValue,cardPassword", so faceValue comes before cardPassword even though the parameters are declared
        // in the opposite order.
        String content = AccountStore.getAccount()
                + "," + cardNumber + "*" + faceValue + "," + cardPassword;
        // The card type code is sent as z, and a is fixed at 0. Only p is encoded.
        content = "&p=" + ParamEncoder.encode(content)
                + "&c=4&z=" + code + "&a=0";
        // fetchSimple then appends t and sends with codeOne.
        content = content + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion();
        return fetchSimple(content, handler, null, message);
    }

    /**
     * Recharges with a list of label/value pairs. Only the stored account is sent, not the
     * password.
     */
    public final int rechargeOtherCard(int code, Vector labels, Vector values, ReplyBlocks handler, TextResult message) {
        String content = AccountStore.getAccount() + ",";
        // Pairs are joined as "s*a,s*a" after the user id. Null, empty or unequal vectors send
        // only "uid,".
        if (labels != null && values != null && labels.size() == values.size() && labels.size() > 0) {
            int len = labels.size();
            for (int i = 0; i < len - 1; i++) {
                content += (String) labels.elementAt(i) + "*" + (String) values.elementAt(i) + ",";
            }
            content += (String) labels.elementAt(len - 1) + "*" + (String) values.elementAt(len - 1);
        }
        // Same shape as rechargeCard except the command is c=5.
        content = "&p=" + ParamEncoder.encode(content)
                + "&c=5&z=" + code + "&a=0";
        content = content + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion();
        return fetchSimple(content, handler, null, message);
    }

    /**
     * Fetches a list of coded records as c=1. It appends three parallel String arrays to
     * conditionDatas.
     */
    public static int fetchArrays(Vector conditionDatas, ReplyBlocks handler, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=1";
        // t in the content is codeEighteen, while the gateway call below uses codeZero.
        // fetchWithLists uses the same pairing.
        content += AccountStore.getAuthParams() + "&v=" + AccountStore.getVersion() + "&t=" + RequestTypes.codeEighteen;
        Vector cds = new Vector();
        try {
            int result;
            if ((result = NetworkGateway.sendRequest(RequestTypes.codeZero, content, handler, cds, message)) == 0) {
                // An empty reply on success skips parsing and falls through to -200.
                if (cds.size() != 0) {
                    // Field 0 is the record count. Removing it shifts the records down so record i
                    // starts at 3i.
                    int len = Integer.parseInt(cds.elementAt(0).toString());
                    cds.removeElementAt(0);
                    String[] names = new String[len];
                    String[] values = new String[len];
                    String[] codes = new String[len];
                    // 每条记录占 3 项：编号、名称、值
                    for (int i = 0; i < len; i++) {
                        codes[i] = cds.elementAt(i * 3).toString();
                        names[i] = cds.elementAt(i * 3 + 1).toString();
                        values[i] = cds.elementAt(i * 3 + 2).toString();
                    }
                    // The caller must read the arrays back by position: index 0 is codes, 1 is
                    // names, 2 is values, counted from whatever conditionDatas held before.
                    conditionDatas.addElement(codes);
                    conditionDatas.addElement(names);
                    conditionDatas.addElement(values);
                    // If len is larger than the records present, elementAt throws before this
                    // point and the method returns -999.
                    return result;
                }
                result = -200;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -999;
    }

    /**
     * Queries the balance as c=7. msg is encoded and sent as the separate signed field c1.
     */
    public static int queryBalance(ReplyBlocks handler, String requestCode, String msg, ListItem profile, Vector phones, TextResult serverMessage, String randomStr) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=7";
        // randomStr is added as b only when it is non-null, and it is not encoded.
        if (randomStr != null)
            content += "&b=" + randomStr;
        // requestCode is appended as m without encoding.
        content += AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion() + "&m=" + requestCode;

        String c1 = "c1=";
        String value = ParamEncoder.encode(msg);

        content += "&t=" + RequestTypes.codeOne;

        Vector result = new Vector();
        try {
            // profile, phones and serverMessage are filled by the gateway. The local result Vector
            // is dropped.
            return NetworkGateway.sendSignedRequestWithProfile(RequestTypes.codeOne, content, c1, value, handler, profile, phones, result, serverMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -999;
    }

    /**
     * c=16 is sent through fetchSimple, so only the code and message come back.
     */
    public final int queryPoints(ReplyBlocks handler, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=16" + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion();
        return fetchSimple(content, handler, null, message);
    }

    /**
     * fetchWithLists gets null keys, so it sends a plain request with codeZero and t set to
     * codeEighteen.
     */
    public final int requestRecords(ReplyBlocks handler, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=4" + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion();
        return fetchWithLists(content, null, null, handler, null, message);
    }

    /**
     * fetchHeader appends t as codeEightyEight and sends with that code. The reply fields are
     * dropped.
     */
    public final int requestInviteText(ReplyBlocks handler, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=3"
                + AccountStore.getAuthParams() + "&v=" + AccountStore.getVersion();
        return fetchHeader(content, handler, null, message);
    }

    /**
     * This also sends c=4, like requestRecords. The two differ only in the request type that
     * fetchHeader and fetchWithLists add.
     */
    public final int requestNotices(ReplyBlocks handler, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=4" + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion();
        return fetchHeader(content, handler, null, message);
    }

    /**
     * The reply is a group count, then per group a name, a code, an item count and that many
     * 7-field items: name, slot, value, level, a number, rank, a number. These items have one
     * field more than those in fetchConditions.
     */
    public static int fetchCardList(ReplyBlocks handler, Vector groups, TextResult message) {
        // Requests c=3 with a=0. The reply can hold several condition groups, and each one becomes
        // a ConditionData appended to groups.
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=3&a=0"
                + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion()
                + "&t=" + RequestTypes.codeOne;

        Vector cds = new Vector();
        try {
            int result;
            if ((result = NetworkGateway.sendRequest(RequestTypes.codeOne, content, handler, cds, message)) == 0) {
                // Fewer than ten fields means no group is parsed, yet the success code is
                // returned.
                if (cds.size() >= 10) {
                    // temp is a cursor that each read moves forward by one before it is used.
                    // Index 0 holds the group count.
                    int temp = 0;
                    int len = Integer.parseInt((String) cds.elementAt(temp));
                    // One group with one item uses indices 1 to 3 for name, code and count, then 4
                    // to 10 for its seven item fields.
                    for (int k = 0; k < len; k++) {
                        ConditionData conditionData = new ConditionData();
                        conditionData.name = (String) cds.elementAt(++temp);
                        conditionData.code = (String) cds.elementAt(++temp);
                        int listLen = Integer.parseInt((String) cds.elementAt(++temp));
                        // Each group gets its own item count from the reply, so groups can differ
                        // in size.
                        conditionData.items = new FormField[listLen];
                        for (int i = 0; i < listLen; i++) {
                            FormField field = new FormField();
                            field.name = (String) cds.elementAt(++temp);
                            field.kind = Integer.parseInt((String) cds.elementAt(++temp));
                            field.key = (String) cds.elementAt(++temp);
                            field.inputType = Integer.parseInt((String) cds.elementAt(++temp));
                            // This field and the final one are parsed only to check they are
                            // numeric.
                            Integer.parseInt((String) cds.elementAt(++temp));
                            field.maxLength = Integer.parseInt((String) cds.elementAt(++temp));
                            Integer.parseInt((String) cds.elementAt(++temp));
                            conditionData.items[i] = field;
                        }
                        // groups is appended to, not cleared. If a read or parse fails later, the
                        // groups added before it stay in the Vector and the method returns -999.
                        groups.addElement(conditionData);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -999;
    }

    /**
     * Asks for the newest version as c=5 with a=handbb. The version and the two URL parts come
     * back in the holders.
     */
    public static int fetchLatestVersion(ReplyBlocks handler, TextResult version, TextResult urlHead, TextResult urlTail, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=5&a=handbb"
                + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion()
                + "&t=" + RequestTypes.codeEightyEight;

        Vector result = new Vector();
        try {
            int returnCode;
            // On success the first three fields fill version, urlHead and urlTail, and the Vector is
            // cleared on every path.
            if ((returnCode = NetworkGateway.sendRequest(RequestTypes.codeEightyEight, content, handler, result, message)) == 0) {
                // A reply with fewer than three fields throws here and returns -999. Holders
                // written before the failing read keep their new text.
                version.text = (String) result.elementAt(0);
                urlHead.text = (String) result.elementAt(1);
                urlTail.text = (String) result.elementAt(2);
            }
            result.removeAllElements();
            result = null;
            return returnCode;
        } catch (Exception ex) {
            result.removeAllElements();
            ex.printStackTrace();
        }
        return -999;
    }

    /**
     * With step "5" the request is sent and result is cleared, but nothing is parsed. Otherwise the
     * reply is total pages, current page, row count, fields per row, then the rows.
     */
    public static int fetchModels(String step, int page, String cur, Vector result, ModelResult mr, ReplyBlocks handler, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword());
        // cur is sent as a only when it is non-null and not empty.
        if (cur != null && !cur.equals(""))
            content += "&c=" + step + "&a=" + cur;
        else
            content += "&c=" + step;
        // page goes in as a1. No auth params are added, unlike most other commands.
        content += "&a1=" + page + "&v=" + AccountStore.getVersion() + "&t=" + RequestTypes.codeEight;

        Vector temp = new Vector();
        try {
            int errorCode;
            if ((errorCode = NetworkGateway.sendRequest(RequestTypes.codeEight, content, handler, temp, message)) == 0) {
                // result is emptied only on a success code. On failure the caller's earlier rows
                // are kept.
                result.removeAllElements();
                if (!step.equals("5")) {
                    mr.totalPages = Integer.parseInt(temp.elementAt(0).toString());
                    mr.currentPage = Integer.parseInt(temp.elementAt(1).toString());

                    // Both header values are removed, so the row count and fields per row move to
                    // indices 0 and 1.
                    temp.removeElementAt(0);
                    temp.removeElementAt(0);
                    // For example, the reply "3","1","2","4",... gives 3 total pages, current page
                    // 1, 2 rows and 4 fields per row.
                    int fieldsPerRow = Integer.parseInt(temp.elementAt(1).toString());
                    int rowCount = Integer.parseInt(temp.elementAt(0).toString());
                    temp.removeElementAt(0);
                    temp.removeElementAt(0);

                    // Rows are fieldsPerRow wide, but only the first two or three fields are
                    // copied. Row i starts at i * fieldsPerRow, so with 4 fields per row, row 2
                    // starts at 8.
                    for (int i = 0; i < rowCount; i++) {
                        // Each row array has fieldsPerRow slots, but only the first two or three
                        // are filled. A fieldsPerRow of 0 or 1 makes items[1] throw, and the
                        // method returns -999.
                        String items[] = new String[fieldsPerRow];
                        items[0] = temp.elementAt(i * fieldsPerRow).toString();
                        items[1] = temp.elementAt(i * fieldsPerRow + 1).toString();
                        if (fieldsPerRow > 2)
                            items[2] = temp.elementAt(i * fieldsPerRow + 2).toString();
                        // result holds one String[] per row, in reply order.
                        result.addElement(items);
                    }
                }
            }
            return errorCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -999;
    }

    /**
     * Fetches one message page, chosen by category (sent as z) and index (sent as a), with t
     * codeFifteen.
     */
    public static int fetchRainbowMessages(int category, int index, ReplyBlocks handler, TextResult message, TextResult sequence, MessageBuffer messages) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=1&z=" + category
                + "&a=" + index
                + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion()
                + "&t=" + RequestTypes.codeFifteen;

        Vector result = new Vector();
        int resultCode;
        // Field 0 goes to sequence, and the rest become messages.lines in order. An empty reply throws
        // inside the try and returns -200, but exceptions from the gateway call itself are not
        // caught here.
        if ((resultCode = NetworkGateway.sendRequest(RequestTypes.codeFifteen, content, handler, result, message)) == 0) {
            try {
                sequence.text = (String) result.elementAt(0);
                // The lines array has one slot fewer than the reply, since field 0 is the
                // sequence.
                messages.lines = new String[result.size() - 1];
                for (int i = 1; i < result.size(); i++) {
                    messages.lines[i - 1] = (String) result.elementAt(i);
                }
            } catch (Exception e) {
                result.removeAllElements();
                e.printStackTrace();
                return -200;
            }
        }
        // On both the success and failure codes the reply Vector is emptied before returning.
        result.removeAllElements();
        return resultCode;
    }

    /**
     * Requests details for one item code as c=6, z=2, c2=code. parseGroups reads the reply, and
     * the first entry is copied into p3.
     */
    public final int fetchProfile(ReplyBlocks handler, TextResult message, String code, ListItem p3) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=6&z=2&c2=" + code;
        content = content + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion()
                + "&t=" + RequestTypes.codeFifteen;

        Vector pars = new Vector();
        // header receives the count from parseGroups but is not used after that.
        GroupHeader header = new GroupHeader();

        Vector parse = new Vector();
        int temp;
        // The gateway call is outside any try, so its exceptions reach the caller.
        if ((temp = NetworkGateway.sendRequest(RequestTypes.codeFifteen, content, handler, parse, message)) == 0) {
            // temp becomes parseGroups's 0 or -200 in place of the gateway's 0.
            temp = parseGroups(parse, header, pars);
        }
        parse.removeAllElements();
        // Only the first parsed item is copied. Its code is set from the argument, not from the
        // reply, and an empty list leaves p3 unchanged.
        if (temp == 0 && pars.size() != 0) {
            ListItem param = (ListItem) pars.elementAt(0);
            p3.setCode(code);
            p3.setTitle(param.getTitle());
            p3.setImageUrl(param.getImageUrl());
            p3.setPrice(param.getPrice());
            p3.setDescription(param.getDescription());
            p3.setRemark(param.getRemark());
        }
        pars.removeAllElements();
        return temp;
    }

    /**
     * Sends p2's toString text, encoded, as c2 under command c=7. The reply fields are not kept.
     */
    public final int sendProfile(ReplyBlocks handler, TextResult message, ListItem p2) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=7";

        String[] names = new String[1];
        String[] params = new String[1];
        names[0] = "c2=";
        params[0] = "";
        // A null p2 sends an empty c2 value.
        if (p2 != null) {
            params[0] += ParamEncoder.encode(p2.toString());
        }
        content += AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion();
        // fetchListsSimple appends t as codeFifteen and sends through sendArrayRequest.
        return fetchListsSimple(content, names, params, handler, message);
    }

    /**
     * Sends c=11 with requestCode as z, an optional comma list as c1 and the encoded param2 as the
     * array field c2.
     */
    public final int requestList(int requestCode, String[] list, String param2,
                                 ReplyBlocks handler, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=11&z=" + requestCode;
        // list is comma-joined into c1 without escaping, so {"1","2"} gives "&c1=1,2". A null or
        // empty list leaves c1 out.
        if (list != null && list.length > 0) {
            String withList = content + "&c1=";
            for (int i = 0; i < list.length - 1; i++) {
                withList = withList + list[i] + ",";
            }
            content = withList + list[list.length - 1];
        }
        String[] c = new String[1];
        String[] values = new String[1];
        c[0] = "c2=";
        // param2 is encoded on its own and sent apart from the content string.
        values[0] = ParamEncoder.encode(param2);
        content = content + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion();

        return fetchListsSimple(content, c, values, handler, message);
    }

    /**
     * Requests channel data as c=3 with a1=1, p1 as c1 and requestCode as a2. The reply fills four
     * text holders and appends items to lc.
     */
    public static int fetchChannel(int requestCode, String p1, int p2, TextResult info, TextResult param4,
                                   TextResult param5, TextResult param6, Vector lc, ReplyBlocks handler, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=3&a1=" + 1
                + "&c1=" + p1
                + "&a2=" + requestCode
                + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion()
                + "&t=" + RequestTypes.codeThirty;

        Vector v = new Vector();
        int errorCode;
        // Exceptions from this gateway call are not caught and reach the caller.
        if ((errorCode = NetworkGateway.sendRequest(RequestTypes.codeThirty, content, handler, v, message)) == 0) {
            try {
                // Fields 0 to 3 go to param4, param5, info and param6, in that order. This order
                // differs from fetchMenuVersions.
                param4.text = (String) v.elementAt(0);
                param5.text = (String) v.elementAt(1);
                info.text = (String) v.elementAt(2);
                param6.text = (String) v.elementAt(3);
                // param6's text is the item count. Item i uses indices 4i+4 to 4i+7, so item 1
                // reads from index 8 to index 11.
                int len = Integer.parseInt(param6.text);
                for (int i = 0; i < len; i++) {
                    ItemInfo item = new ItemInfo();
                    item.image = (String) v.elementAt(i * 4 + 4);
                    item.content = (String) v.elementAt(i * 4 + 5);
                    item.label = (String) v.elementAt(i * 4 + 6);
                    item.serviceCode = (String) v.elementAt(i * 4 + 7);
                    // lc is appended to. Items added before a failing read stay in lc when the
                    // method returns -200.
                    lc.addElement(item);
                }
            } catch (Exception ex) {
                v.removeAllElements();
                ex.printStackTrace();
                return -200;
            }
        }
        v.removeAllElements();
        return errorCode;
    }

    /**
     * Joins param1 and ifSave by index into a2, then hands the reply to fetchDetailedLists, which
     * fills pairs, pars, date, createTime, col and lc.
     */
    public final int sendPairs(Vector param1, Vector ifSave, int pageCount, Vector pairs, Vector pars, TextResult date,
                               TextResult createTime, TextResult param9, Vector col, TextResult param11, Vector lc, ReplyBlocks handler, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword());
        StringBuffer sb = new StringBuffer();
        // The loop length comes from param1 alone. If ifSave has fewer elements, elementAt throws,
        // and nothing in this method catches it.
        int len = param1.size();
        for (int i = 0; i < len; i++) {
            sb.append(param1.elementAt(i).toString());
            sb.append("*");
            sb.append(ifSave.elementAt(i).toString());
            // For example, param1 {a,b} and ifSave {1,2} give "a*1,b*2".
            if (i != len - 1)
                sb.append(",");
        }
        String p2 = "a2=";
        String p2Value = ParamEncoder.encode(sb.toString());
        // c1 is the first ifSave element, so an empty ifSave throws here.
        content = content + "&c=1&a1=" + 1
                + "&c1=" + ifSave.elementAt(0).toString()
                + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion()
                + "&t=" + RequestTypes.codeThirty;

        // The encoded pair list goes to the gateway as the signed field a2.
        return fetchDetailedLists(content, p2, p2Value, pairs, pars, date, createTime, col, lc, handler, message);
    }

    /**
     * Requests menu versions as c=4 with a1=1. The reply fills the four holders and three parallel
     * Vectors.
     */
    public static int fetchMenuVersions(int requestCode, TextResult info, TextResult param4, TextResult param5, TextResult param6,
                                   Vector menuIds, Vector versions, Vector descriptions, ReplyBlocks handler, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=4&a1="
                + 1 + AccountStore.getAuthParams() + "&v="
                + AccountStore.getVersion() + "&t="
                + RequestTypes.codeThirty;

        Vector v = new Vector();
        int errorCode;
        if ((errorCode = NetworkGateway.sendRequest(RequestTypes.codeThirty, content, handler, v, message)) == 0) {
            try {
                int temp = 0;
                // Order here is info, param4, param5, param6, unlike fetchChannel.
                info.text = (String) v.elementAt(temp++);
                param4.text = (String) v.elementAt(temp++);
                param5.text = (String) v.elementAt(temp++);
                param6.text = (String) v.elementAt(temp++);
                // Records are 3 fields wide from index 4. Record 1 reads 7, 8 and 9 into menuIds,
                // versions and descriptions.
                int step = 3;
                // param6 holds the record count. A non-numeric value throws and returns -200.
                int len = Integer.parseInt(param6.text);
                for (int i = 0; i < len; i++) {
                    menuIds.addElement(v.elementAt(i * step + 4));
                    versions.addElement(v.elementAt(i * step + 5));
                    descriptions.addElement(v.elementAt(i * step + 6));
                }
            } catch (Exception ex) {
                v.removeAllElements();
                ex.printStackTrace();
                return -200;
            }
        }
        v.removeAllElements();

        return errorCode;
    }

    /**
     * Sends lc and db joined pairwise as the signed c3 field. The reply is either a full state of
     * at least six fields or exactly two fields: a code and new text for message.
     */
    public static int fetchItemPage(int page, String itemCode, Vector lc, Vector db,
                                    String pageMode, ResponseData param6, Vector col, ModelResult pk, ReplyBlocks handler, TextResult message) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c1=" + page
                + "&c2=" + itemCode;
        StringBuffer sb = new StringBuffer();
        // Joins lc and db by index as "l*d,l*d". If either is null or empty or the sizes differ, c3
        // is built from an empty string.
        if (lc != null && db != null && lc.size() == db.size() && lc.size() > 0) {
            int len = lc.size();
            for (int i = 0; i < len - 1; i++) {
                sb.append(lc.elementAt(i).toString());
                sb.append("*");
                sb.append(db.elementAt(i).toString());
                sb.append(",");
            }
            sb.append(lc.elementAt(len - 1).toString());
            sb.append("*");
            sb.append(db.elementAt(len - 1).toString());
        }
        String p3 = "c3=";
        String p3Value = ParamEncoder.encode(sb.toString());
        // pageMode is appended as c4 without encoding.
        content += "&c4=" + pageMode;
        content = content + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion()
                + "&t=" + RequestTypes.codeThirtyOne;

        Vector v = new Vector();
        int errorCode;
        // The joined pair string is encoded and sent as the signed field c3, apart from the
        // content.
        if ((errorCode = NetworkGateway.sendSignedRequest(RequestTypes.codeThirtyOne, content, p3, p3Value, handler, v, message)) == 0) {
            // A reply of 3 to 5 fields, or of one field, matches neither branch and returns the
            // code with nothing changed.
            if (v.size() >= 6) {
                // pk.items is emptied or created before parsing starts, so a failed parse leaves
                // only the slots added before the failure.
                if (pk.items != null)
                    pk.items.removeAllElements();
                else
                    pk.items = new Vector();

                try {
                    // j starts at -1 because each read moves it forward first, so the first read
                    // is index 0.
                    int j = -1;
                    //code
                    HBMain.instance.memberType = (String) v.elementAt(++j);
                    //服务商中心回传码
                    param6.status = Integer.parseInt((String) v.elementAt(++j));
                    //消息
                    param6.message = (String) v.elementAt(++j);
                    //菜单数量
                    int menuCount = Integer.parseInt((String) v.elementAt(++j));
                    // A count of 0 or less leaves param6.choices as it was.
                    if (menuCount > 0) {
                        param6.choices = new String[menuCount];
                        for (int i = 0; i < menuCount; i++) {
                            param6.choices[i] = (String) v.elementAt(++j);
                        }
                    }
                    //选项值
                    Integer.parseInt((String) v.elementAt(++j));
                    pk.status = Integer.parseInt((String) v.elementAt(++j));   //状态码
                    int tagCount = Integer.parseInt((String) v.elementAt(++j));
                    if (tagCount > 0) {
                        for (int i = 0; i < tagCount; i++) {
                            CommandTag tag = new CommandTag();
                            // The first of each tag's three fields is read and discarded.
                            v.elementAt(++j);
                            tag.type = Integer.parseInt(
                                    (String) v.elementAt(++j));   //标签编号
                            tag.label = (String) v.elementAt(++j);  //标签名称
                            // col is appended to and not cleared, so tags from earlier calls stay
                            // in front.
                            col.addElement(tag);
                        }
                    }
                    pk.itemCount = Integer.parseInt((String) v.elementAt(++j));  //所有明细数量
                    pk.totalPages = Integer.parseInt((String) v.elementAt(++j));  //总页数
                    pk.currentPage = Integer.parseInt((String) v.elementAt(++j));  //当前页
                    // Each slot takes two fields, then five per column. A slot with a count of 2
                    // uses 2 + 2×5 = 12 fields.
                    for (int i = 0; i < pk.itemCount; i++) {
                        SlotInfo item = new SlotInfo();
                        item.position = Integer.parseInt(
                                (String) v.elementAt(++j));  //编号
                        item.count = Integer.parseInt(
                                (String) v.elementAt(++j));  //页数
                        item.codes = new String[item.count];
                        item.sortOrders = new int[item.count];
                        item.states = new int[item.count];
                        item.values = new String[item.count];
                        item.images = new String[item.count];

                        int columnCount = item.count;
                        for (int k = 0; k < columnCount; k++) {
                            // Passing the code through parseInt drops leading zeros, so "007" is
                            // stored as "7". A non-numeric code throws and returns -200.
                            item.codes[k] = String.valueOf(Integer.parseInt(
                                    (String) v.elementAt(++j)));   //明细编号
                            item.sortOrders[k] = Integer.parseInt(
                                    (String) v.elementAt(++j));   //排序
                            item.states[k] = Integer.parseInt(
                                    (String) v.elementAt(++j));   //状态
                            item.values[k] = (String) v.elementAt(++j);       //名称
                            item.images[k] = (String) v.elementAt(++j);      //图片
                        }
                        // Slots are added in reply order, one per itemCount.
                        pk.items.addElement(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // HBMain.instance.memberType, param6 and pk may already hold new values when this
                    // returns.
                    return -200;
                }
            } else if (v.size() == 2) {
                // In the two-field reply only the code and message.text change; param6 and pk
                // are left as they were.
                HBMain.instance.memberType = (String) v.elementAt(0);
                message.text = v.elementAt(1).toString();
            }
        }
        v.removeAllElements();
        return errorCode;
    }

    /**
     * Requests the transfer list as c=1 with cur as c1 and c2 fixed at 1. The reply fills three
     * text holders and the two parallel Vectors.
     */
    public static int fetchTransferList(String cur, int count, ReplyBlocks handler, TextResult message,
                                 TextResult info, TextResult param4, TextResult pairCount, Vector pairs, Vector pars) {

        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=1&c1=" + cur
                + "&c2=" + 1
                + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion()
                + "&t=" + RequestTypes.codeNineNineNine;

        Vector v = new Vector();
        int errorCode;
        // Exceptions from the gateway call are not caught here.
        if ((errorCode = NetworkGateway.sendRequest(RequestTypes.codeNineNineNine, content, handler, v, message)) == 0) {
            try {
                int temp = 0;
                info.text = (String) v.elementAt(temp++);
                param4.text = (String) v.elementAt(temp++);
                pairCount.text = (String) v.elementAt(temp++);
                // pairCount's text gives the pair count. Pair i is at index 2i+3 and its partner
                // at 2i+4, so for two pairs pairs gets 3 and 5 and pars gets 4 and 6.
                int len = Integer.parseInt(pairCount.text);
                for (int i = 0; i < len; i++) {
                    pairs.addElement(v.elementAt(i * 2 + 3));
                    pars.addElement(v.elementAt(i * 2 + 4));
                }
            } catch (Exception ex) {
                v.removeAllElements();
                ex.printStackTrace();
                return -200;
            }
        }
        v.removeAllElements();
        return errorCode;
    }

    /**
     * Requests one transfer as c=2. v1 is sent as c1, cur as c3 and c2 is fixed at 1. The first
     * three reply fields go into the holders.
     */
    public static int fetchTransferDetail(String v1, int count, String cur, ReplyBlocks handler, TextResult message,
                                  TextResult info, TextResult param4, TextResult param5) {
        String content = "&p=" + ParamEncoder.encode(AccountStore.getAccount() + "," + AccountStore.getPassword())
                + "&c=2&c1=" + v1
                + "&c2=" + 1
                + "&c3=" + cur + AccountStore.getAuthParams()
                + "&v=" + AccountStore.getVersion()
                + "&t=" + RequestTypes.codeNineNineNine;

        Vector v = new Vector();
        int errorCode;
        if ((errorCode = NetworkGateway.sendRequest(RequestTypes.codeNineNineNine, content, handler, v, message)) == 0) {
            try {
                info.text = (String) v.elementAt(0);
                param4.text = (String) v.elementAt(1);
                param5.text = (String) v.elementAt(2);
            } catch (Exception ex) {
                v.removeAllElements();
                ex.printStackTrace();
                return -200;
            }
        }
        return errorCode;
    }

    /**
     * Sends a signed request with the given key and value, then parses a layout with several
     * sections into the caller's Vectors and holders.
     */
    private static int fetchDetailedLists(String content, String key, String value,
                                          Vector pairs, Vector pars, TextResult date, TextResult createTime, Vector col, Vector lc,
                                          ReplyBlocks handler, TextResult message) {
        Vector result = new Vector();
        int errorCode;
        if ((errorCode = NetworkGateway.sendSignedRequest(RequestTypes.codeThirty, content, key, value, handler, result, message)) == 0) {
            try {
                // Field 0 is the count n. Pairs follow at indices 1 to n, and their partners at
                // n+1 to 2n.
                int parameterCount = Integer.parseInt((String) result.elementAt(0));
                for (int i = 0; i < parameterCount; i++) {
                    pairs.addElement(result.elementAt(i + 1));
                    pars.addElement(result.elementAt(i + parameterCount + 1));
                }
                // offset = 2n+1 points at the date, and createTime sits right after it.
                int offset = (parameterCount << 1) + 1;

                //date
                date.text = (String) result.elementAt(offset);
                //createTime
                createTime.text = (String) result.elementAt(offset + 1);
                // After this step offset points at the first group's page count, and its group
                // count is just before it.
                offset += 3;

                int groupSize = 0;
                for (int i = 0; i < parameterCount; i++) {
                    // Each block is laid out as group count, page count, then that many page
                    // entries. The next block's page count lies pageCount+2 further on.
                    int pageCount = Integer.parseInt((String) result.elementAt(offset));  //页数
                    groupSize += Integer.parseInt((String) result.elementAt(offset - 1)); //组数
                    // Every page entry from every block goes into col in order.
                    for (int j = 1; j <= pageCount; j++) {
                        col.addElement(result.elementAt(offset + j));
                    }
                    offset = offset + pageCount + 2;
                }

                // 每条明细占 7 项，前两项(code1、code2)不保存
                offset--;
                // For example, with n=1 and one block of two pages: date at 3, createTime at 4,
                // group count at 5, page count at 6, pages at 7 and 8, so details start at 9.
                for (int i = 0; i < groupSize; i++) {
                    ItemInfo a = new ItemInfo();
                    result.elementAt(i * 7 + offset);
                    result.elementAt(i * 7 + offset + 1);
                    a.direct = (String) result.elementAt(i * 7 + offset + 2);
                    a.image = (String) result.elementAt(i * 7 + offset + 3);
                    a.content = (String) result.elementAt(i * 7 + offset + 4);
                    a.state = (String) result.elementAt(i * 7 + offset + 5);
                    a.serviceCode = (String) result.elementAt(i * 7 + offset + 6);
                    // lc gets one ItemInfo per detail, and there are as many details as the group
                    // counts added up.
                    lc.addElement(a);
                }
            } catch (Exception ex) {
                // pairs, pars, col and lc keep whatever was added before a failure.
                result.removeAllElements();
                ex.printStackTrace();
                return -200;
            }
        }
        result.removeAllElements();
        return errorCode;
    }

    /**
     * Appends t as codeOne and sends with codeOne. Reply fields land in a local Vector and are
     * dropped, and the result argument is not used.
     */
    private static int fetchSimple(String content, ReplyBlocks handler, Vector result, TextResult message) {
        content += "&t=" + RequestTypes.codeOne;
        Vector v = new Vector();
        try {
            return NetworkGateway.sendRequest(RequestTypes.codeOne, content, handler, v, message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -999;
    }

    /**
     * With null keys this sends a plain request. Otherwise the keys and values travel as array
     * fields. Both paths use codeZero while t says codeEighteen.
     */
    private static int fetchWithLists(String content, String[] keys, String[] values, ReplyBlocks handler, Vector pair, TextResult message) {
        content += "&t=" + RequestTypes.codeEighteen;
        Vector result = new Vector();
        try {
            if (keys == null)
                return NetworkGateway.sendRequest(RequestTypes.codeZero, content, handler, result, message);
            return NetworkGateway.sendArrayRequest(RequestTypes.codeZero, content, keys, values, handler, result, message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -999;
    }

    /**
     * Same as fetchSimple except the request type is codeEightyEight.
     */
    private static int fetchHeader(String content, ReplyBlocks handler, Vector result, TextResult message) {
        content += "&t=" + RequestTypes.codeEightyEight;
        Vector v = new Vector();
        try {
            return NetworkGateway.sendRequest(RequestTypes.codeEightyEight, content, handler, v, message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -999;
    }

    /**
     * Always sends through sendArrayRequest with codeFifteen, so keys and values must not be null.
     */
    private static int fetchListsSimple(String content, String[] keys, String[] values, ReplyBlocks handler, TextResult message) {
        content += "&t=" + RequestTypes.codeFifteen;
        Vector result = new Vector();
        try {
            return NetworkGateway.sendArrayRequest(RequestTypes.codeFifteen, content, keys, values, handler, result, message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -999;
    }

    /**
     * Reads a reply with a four-field header and seven fields per item, and appends one ListItem
     * per item to pars. It returns 0 on success or -200 on any failure.
     */
    private static int parseGroups(Vector result, GroupHeader header, Vector pars) {
        try {
            // The first three header fields are parsed only to check they are numeric.
            Integer.parseInt((String) result.elementAt(0));
            Integer.parseInt((String) result.elementAt(1));
            Integer.parseInt((String) result.elementAt(2));
            //个数
            header.count = Integer.parseInt((String) result.elementAt(3));
            // temp starts at the count's index. Each read moves it forward first, so item 0 uses
            // indices 4 to 10.
            int temp = 3;
            for (int i = 0; i < header.count; i++) {
                ListItem param = new ListItem();
                param.setCode((String) result.elementAt(++temp));
                //没用
                result.elementAt(++temp);
                param.setTitle((String) result.elementAt(++temp));
                param.setImageUrl((String) result.elementAt(++temp));
                param.setPrice((String) result.elementAt(++temp));
                param.setDescription((String) result.elementAt(++temp));
                param.setRemark((String) result.elementAt(++temp));
                // Items added before a failing read stay in pars when -200 is returned.
                pars.addElement(param);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -200;
        }
    }
}
