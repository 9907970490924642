/*
 * Sends requests through RequestSender and turns framed text replies into fields, status codes and
 * parsed blocks. A reply must start with a fixed header. parseFrame ends its data block at
 * blockDelimiter and splits that block into fields at itemDelimiter. The send methods share one
 * status rule: a nonzero open status is passed on, a single field becomes the message with -1, a
 * first field other than "0" returns 0 unparsed, and otherwise the blocks are parsed and those
 * with code 1 are applied to AccountStore. connect keeps its sender in the static request field,
 * which getResponseBytes reads afterwards.
 */
package unnamed;

import java.util.Vector;

public final class NetworkGateway {
    /**
     * Separates the fields inside the data block; parseFrame splits on every occurrence.
     */
    private static String itemDelimiter = "~^~^";
    /**
     * Ends the data block; parseFrame ignores everything after the first occurrence.
     */
    private static String blockDelimiter = "^~~^";
    /**
     * Sender kept from the last connect call so that getResponseBytes can read its bytes; null
     * until connect runs.
     */
    private static RequestSender request;

    /**
     * Returns the open status if it is nonzero, and -200 for a bad frame or no fields. It returns
     * -1 with result.text set when the reply is a single field, 0 when the first field is not "0",
     * the parseSimpleResult status otherwise, and -999 on any exception.
     */
    public static int sendRequest(String action, String param,
            ReplyBlocks data, Vector records, TextResult result) {
        try {
            // Send the request
            RequestSender sender;
            int status = (sender = new RequestSender()).open(action, param);
            if (status != 0) {
                return status;
            }

            // Split the raw response into text records
            String raw = sender.readBody();
            status = parseFrame(raw, records);
            if (status != 0) {
                return status;
            }

            int count = records.size();
            if (count == 0) {
                return -200;
            }
            if (count == 1) {
                // A single field carries the message text
                result.text = (String) records.elementAt(0);
                return -1;
            }
            // Only a first field of "0" leads to block parsing; any other value returns 0 with
            // records left as split.
            if (!"0".equals((String) records.elementAt(0))) {
                return 0;
            }
            // OK: parse the operation blocks and dispatch them
            return parseSimpleResult(data, result, records);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -999;
        }
    }

    /**
     * Unlike the other senders, splits the whole body on a fixed delimiter instead of using
     * parseFrame. It appends two records: the decoded second part, then the raw first part.
     * records is not cleared first, and any exception returns -999.
     */
    public static int fetchRecords(String action, String param,
            Vector records) {
        try {
            RequestSender sender;
            int status = (sender = new RequestSender()).open(action, param);
            if (status != 0)
                return status;

            String raw = sender.readBody();

            /* Split by custom delimiter "Q2Fpc2hvdyVeJiFB" */
            String delimiter = "Q2Fpc2hvdyVeJiFB";
            String[] parts;
            Vector tmp = new Vector();
            // For a body of A, delimiter, B the loop adds A and the final addElement adds B,
            // giving two parts. A body with no delimiter or with two delimiters gives one or three
            // parts and returns -200.
            int idx = raw.indexOf(delimiter);
            int off = 0;
            while (idx < raw.length() && idx >= 0) {
                tmp.addElement(raw.substring(off, idx));
                off = idx + delimiter.length();
                idx = raw.indexOf(delimiter, off);
            }
            tmp.addElement(raw.substring(off));
            parts = new String[tmp.size()];
            for (int i = 0; i < tmp.size(); i++) {
                parts[i] = (String) tmp.elementAt(i);
            }

            /* Expect exactly two parts; the second one is decoded */
            if (parts.length != 2)
                return -200;
            if (parts[1] == null || "".equals(parts[1].trim()))
                return -200;
            // The bytes from Codec.decode become a String in the platform default charset, and
            // then a leading "86" is removed.
            String decoded = new String(Codec.decode(parts[1]));
            if (decoded.startsWith("86"))
                decoded = decoded.substring(2);
            records.addElement(decoded);
            records.addElement(parts[0]);
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after an exception, since every other path returns inside the try.
        return -999;
    }

    /**
     * Uses the same status rules as sendRequest, but the fields are split into parsed.
     * parseDetailedResult then fills profile and appends phone entries to records.
     */
    public static int sendRequestWithProfile(String action, String param,
            ReplyBlocks data, ListItem profile, Vector records,
            Vector parsed, TextResult result) {
        try {
            // Send request and obtain raw framed payload
            RequestSender sender;
            int status = (sender = new RequestSender()).open(action, param);
            if (status != 0) {
                return status;
            }

            // Parse fields
            String raw = sender.readBody();
            status = parseFrame(raw, parsed);
            if (status != 0) {
                return status;
            }

            int size = parsed.size();
            if (size == 0) {
                return -200;
            }
            if (size == 1) {
                result.text = (String) parsed.elementAt(0);
                return -1;
            }
            if (!"0".equals((String) parsed.elementAt(0))) {
                return 0;
            }
            return parseDetailedResult(data, result, profile, records, parsed);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -999;
        }
    }

    /**
     * Same as sendRequest, with name and value also passed to the sender.
     */
    public static int sendSignedRequest(String action, String param,
            String name, String value, ReplyBlocks data, Vector records,
            TextResult result) {
        try {
            RequestSender sender;
            int status = (sender = new RequestSender()).open(action, param,
                    name, value);
            if (status != 0) {
                return status;
            }
            status = parseFrame(sender.readBody(), records);
            if (status != 0) {
                return status;
            }
            if (records.size() == 0) {
                return -200;
            }
            if (records.size() == 1) {
                result.text = (String) records.elementAt(0);
                return -1;
            }
            if (!"0".equals((String) records.elementAt(0))) {
                return 0;
            }
            return parseSimpleResult(data, result, records);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -999;
        }
    }

    /**
     * Same as sendRequestWithProfile, with name and value also passed to the sender.
     */
    public static int sendSignedRequestWithProfile(String action, String param,
            String name, String value, ReplyBlocks data,
            ListItem profile, Vector records, Vector parsed,
            TextResult result) {
        try {
            RequestSender sender;
            int status = (sender = new RequestSender()).open(action, param,
                    name, value);
            if (status != 0) {
                return status;
            }
            status = parseFrame(sender.readBody(), parsed);
            if (status != 0) {
                return status;
            }
            int size = parsed.size();
            if (size == 0) {
                return -200;
            }
            if (size == 1) {
                result.text = (String) parsed.elementAt(0);
                return -1;
            }
            if (!"0".equals((String) parsed.elementAt(0))) {
                return 0;
            }
            return parseDetailedResult(data, result, profile, records, parsed);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -999;
        }
    }

    public static int sendArrayRequest(String action, String param,
            String[] keys, String[] values, ReplyBlocks data, Vector records,
            TextResult result) {
        try {
            RequestSender sender;
            int status = (sender = new RequestSender()).open(action, param,
                    keys, values);
            if (status != 0) {
                return status;
            }
            status = parseFrame(sender.readBody(), records);
            if (status != 0) {
                return status;
            }
            int size = records.size();
            if (size == 0) {
                return -200;
            }
            if (size == 1) {
                result.text = (String) records.elementAt(0);
                return -1;
            }
            if (!"0".equals((String) records.elementAt(0))) {
                return 0;
            }
            return parseSimpleResult(data, result, records);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -999;
        }
    }

    /**
     * Replaces the stored sender on each call, so getResponseBytes reads the sender of the latest
     * connect; returns the status from send.
     */
    public static int connect(String url, String body) {
        request = null;
        request = new RequestSender();
        return request.send(url, body);
    }

    public static byte[] getResponseBytes() {
        return request != null ? request.getBytes() : null;
    }

    /**
     * Returns -200 unless raw starts with the header at index 0 and the body contains
     * blockDelimiter. For example, the header followed by 0~^~^ok~^~^0^~~^ gives the fields "0",
     * "ok" and "0".
     */
    private static int parseFrame(String raw, Vector records) {
        /* Verify response header "=-=-=-=-=-" and extract body */
        String body;
        String header = "=-=-=-=-=-";
        int startIdx = raw.indexOf(header);
        if (startIdx != 0
                || (body = raw.substring(header.length())) == null
                || blockDelimiter == null
                || (startIdx = body.indexOf(blockDelimiter)) < 0) {
            return -200;
        }

        String dataBlock;
        try {
            dataBlock = body.substring(0, startIdx);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -200;
        }

        /* Split data block by item delimiter */
        records = records == null ? new Vector() : records;
        // Empties the caller's vector so that it holds only this reply's fields.
        records.removeAllElements();
        int end = dataBlock.indexOf(itemDelimiter);
        int start = 0;
        try {
            while (end < dataBlock.length() && end >= 0) {
                records.addElement(dataBlock.substring(start, end));
                start = end + itemDelimiter.length();
                end = dataBlock.indexOf(itemDelimiter, start);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return -200;
        }
        // The text after the last item delimiter, or the whole block when there is none, becomes
        // the final field.
        records.addElement(dataBlock.substring(start));
        return 0;
    }

    /**
     * Field 1 is the message, field 2 the block count and field 3 the number of blocks n; each
     * block then has a code, an item count and that many items. For example, 0, msg, 1, 1, 1, 4,
     * d, x, abc, 1 gives one code-1 block with the items d, x, abc, 1. Any bad number or missing
     * field returns -200 through the catch.
     */
    private static int parseSimpleResult(ReplyBlocks data, TextResult result,
            Vector records) {
        int dispatchRequired = 0;
        try {
            result.text = (String) records.elementAt(1);
            String opsCount = (String) records.elementAt(2);
            int blockCount = Integer.parseInt(opsCount);
            // Requires at least blockCount fields after the three header fields. A later read past
            // the end throws and returns -200.
            if (records.size() - 3 < blockCount) {
                return -200;
            }
            int index = 3;
            if (blockCount > 0) {
                int n = Integer.parseInt((String) records.elementAt(3));
                data.itemCounts = new int[n];
                data.codes = new int[n];
                data.lists = new Vector[n];
                for (int j = 0; j < n; j++) {
                    index++;
                    data.codes[j] = Integer
                            .parseInt((String) records.elementAt(index));
                    if (data.codes[j] == 1) {
                        dispatchRequired = 1;
                    }
                    index++;
                    data.itemCounts[j] = Integer
                            .parseInt((String) records.elementAt(index));
                    int size = data.itemCounts[j];
                    Vector list = new Vector();
                    for (int k = 0; k < size; k++) {
                        ++index;
                        list.addElement(records.elementAt(index));
                    }
                    data.lists[j] = list;
                }
                // Moves index from the last item read to the first unread field, so it equals the
                // number of fields used; 10 in the example above.
                index++;
            }
            // Operations are applied only when some block has code 1, and before the used fields
            // are removed.
            if (dispatchRequired != 0) {
                applyOperations(data);
            }

            /* Advance past the parsed items */
            for (int i = 0; i < index; i++) {
                records.removeElementAt(0);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return -200;
        }
        return 0;
    }

    /**
     * Reads the same header and blocks as parseSimpleResult, here from parsed, then seven profile
     * fields and an optional phone list.
     */
    private static int parseDetailedResult(ReplyBlocks data, TextResult result,
            ListItem profile, Vector records, Vector parsed) {
        int dispatchRequired = 0;
        try {
            result.text = (String) parsed.elementAt(1);
            int blockCount = Integer.parseInt((String) parsed.elementAt(2));
            if (parsed.size() - 3 < blockCount) {
                return -200;
            }
            int index = 3;
            if (blockCount > 0) {
                int n = Integer.parseInt((String) parsed.elementAt(3));
                data.itemCounts = new int[n];
                data.codes = new int[n];
                data.lists = new Vector[n];
                for (int j = 0; j < n; j++) {
                    index++;
                    data.codes[j] = Integer
                            .parseInt((String) parsed.elementAt(index));
                    if (data.codes[j] == 1) {
                        dispatchRequired = 1;
                    }
                    index++;
                    data.itemCounts[j] = Integer
                            .parseInt((String) parsed.elementAt(index));
                    int count = data.itemCounts[j];
                    Vector ops = new Vector();
                    for (int k = 0; k < count; k++) {
                        ++index;
                        ops.addElement(parsed.elementAt(index));
                    }
                    data.lists[j] = ops;
                }
                index++;
            }
            // AccountStore changes made here stay even if the profile fields below fail to parse
            // and -200 is returned.
            if (dispatchRequired != 0) {
                applyOperations(data);
            }

            for (int i = 0; i < index; i++) {
                parsed.removeElementAt(0);
            }

            /* Profile fields: title, count and further numeric fields */
            profile.setTitle((String) parsed.elementAt(0));
            Integer.parseInt((String) parsed.elementAt(1));
            profile.setCount(Integer.parseInt((String) parsed.elementAt(2)));
            Integer.parseInt((String) parsed.elementAt(3));
            Integer.parseInt((String) parsed.elementAt(4));
            Integer.parseInt((String) parsed.elementAt(5));
            Integer.parseInt((String) parsed.elementAt(6));
            for (int i = 0; i < 7; i++) {
                parsed.removeElementAt(0);
            }
            if (parsed.size() > 0) {
                int n = 0;
                try {
                    // A count that is not a number is treated as 0.
                    n = Integer.parseInt((String) parsed.elementAt(0));
                } catch (NumberFormatException e) {
                }
                // The phone list is read only when its count is at least 1. Otherwise the remaining
                // fields stay in parsed.
                if (n > 0) {
                    for (int i = 0; i < n; i++) {
                        PhoneEntry entry;
                        (entry = new PhoneEntry()).setName((String) parsed
                                .elementAt(i * 3 + 1));
                        entry.setNumber((String) parsed.elementAt(i * 3 + 3));
                        entry.setType((String) parsed.elementAt(i * 3 + 2));
                        records.addElement(entry);
                    }
                    // Once a phone list is read, any fields still left are dropped.
                    parsed.removeAllElements();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return -200;
        }
        return 0;
    }

    /**
     * Each code-1 block whose item count is a multiple of four is read in groups of four: group
     * letter at 0, target at 2 and action at 3, while field 1 is not read. The letters d, v and c
     * select the AccountStore device, voice or contact methods. Action "1" adds the target, and
     * any other value removes it. For example, d, x, abc, 1 calls addDevice with abc.
     */
    private static void applyOperations(ReplyBlocks data) {
        /* Apply batched operations to AccountStore device/voice/contact lists */
        int len = data.codes.length;
        for (int i = 0; i < len; i++) {
            Vector ops;
            if (data.codes[i] == 1 && (ops = data.lists[i]).size() % 4 == 0) {
                int quads = ops.size() / 4;
                for (int j = 0; j < quads; j++) {
                    String group = ops.elementAt(j << 2).toString();
                    String action = ops.elementAt((j << 2) + 3).toString();
                    String target = ops.elementAt((j << 2) + 2).toString();
                    if (group.equals("d")) {
                        if (action.equals("1")) {
                            AccountStore.addDevice(target);
                        } else {
                            AccountStore.removeDevice(target);
                        }
                    } else if (group.equals("v")) {
                        if (action.equals("1")) {
                            AccountStore.addVoice(target);
                        } else {
                            AccountStore.removeVoice(target);
                        }
                    } else if (group.equals("c")) {
                        if (action.equals("1")) {
                            AccountStore.addContact(target);
                        } else {
                            AccountStore.removeContact(target);
                        }
                    }
                }
            }
        }
    }
}
