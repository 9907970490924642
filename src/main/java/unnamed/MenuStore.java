/*
 * Holds a two-level menu model and persists it on the device in MIDP record stores or, as a
 * fallback, in one text file through the FileConnection API. Menu items live in five parallel
 * vectors (id, parent key, name, order, extra), while groups live in a vector of vectors whose
 * element 0 is a head entry and the rest are its children. The "business" record store keeps the
 * storage mode in record 1, the saved item count in record 2 and one comma-joined group in each
 * later record; loadGroups reads it and saveGroups writes it. Before loadStorage runs, loadGroups
 * or the default path of ensureMenu must have set storageMode, since no other code sets it. Group
 * and item changes advance HBMain.instance.menuState through updateState and readRecords.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class MenuStore {
	/**
	 * Items record store, opened and closed inside each loadStorage and rebuildStore call rather
	 * than held open between calls.
	 */
	private RecordStore menuStore;
	private static String menuStoreName = "newmenufiles";
	/**
	 * Record store for mode, saved count and groups; each method that opens it closes it again in
	 * a finally block.
	 */
	private RecordStore businessStore;
	private static String businessStoreName = "business";
	/**
	 * Index i in itemIds, keys, itemNames, orders and extras describes one item, so every add or
	 * removal touches all five vectors at the same index to keep them aligned. keys holds the
	 * parent id that queryItems and removeChildren match against.
	 */
	private Vector itemIds;
	private Vector keys;
	private Vector itemNames;
	private Vector orders;
	private Vector extras;
	private String fileUrl = null;
	/**
	 * One reusable entry shared by writeRecords and readRecords; each record overwrites its
	 * fields, and the strings are moved into the vectors before the next record is handled.
	 */
	private StoredEntry currentEntry;
	/**
	 * Set false when file storage is chosen, or when the record store fills up in writeRecords.
	 */
	public boolean useRms = true;
	/**
	 * Cleared by clearCache and set again at the start of readRecords.
	 */
	public boolean loaded;
	/**
	 * Ids whose descendants removeChildren still has to delete; each pass of its loop replaces
	 * this vector with the next level of ids.
	 */
	private Vector pendingKeys = new Vector();
	/**
	 * While true, removeChildren first removes the direct children of its key. It is set false
	 * after that, and nothing in this class sets it true again.
	 */
	public boolean needsRebuild = true;
	/**
	 * Each element is a Vector of MenuEntry: index 0 is the group head, and later indices are its
	 * children.
	 */
	private Vector groups;
	/**
	 * Heads whose status is "1", refilled by rebuildVisible; the same head objects are held in
	 * groups.
	 */
	public Vector enabledGroups = new Vector();
	/**
	 * "RMS" or "FILES" as written in this class; for any other value loadStorage only clears the
	 * cache.
	 */
	private String storageMode;
	/**
	 * Item count kept in business record 2; readRecords treats a mismatch with the loaded count as
	 * a damaged store.
	 */
	private int savedCount;
	/**
	 * groupIds, labels and versions are parallel, and index i describes default group i. The
	 * first fixedCount groups get no children.
	 */
	private String[] groupIds = new String[]{
			"HBCustomer", "HBAccount",
			"HBCharge",
			"HBPhoneCall",
			"HBMsgRubik",
			"1", "9", "3", "4", "7"
	};
	/**
	 * Display names for the default group heads, in groupIds order.
	 */
	private String[] labels = new String[]{
			"客服", "账户",
			"充值",
			"通话",
			"短信",
			"论坛", "图说", "杂烩", "体育", "易读"
	};
	/**
	 * Initial head versions; updateGroupVersion parses them with Integer.parseInt, so they must
	 * stay numeric.
	 */
	private String[] versions = new String[]{
			"1000", "1000",
			"1000",
			"1000",
			"1000",
			"1122", "1126", "1122", "1122", "1122"
	};
	/**
	 * Also the offset where getChannelVersions starts, so only the groups after these report
	 * versions.
	 */
	private int fixedCount = 5;

	/**
	 * Starts with empty lists and no groups; loaded begins true before anything has been read.
	 */
	public MenuStore() {
		this.currentEntry = new StoredEntry();
		this.itemIds = new Vector();
		this.keys = new Vector();
		this.itemNames = new Vector();
		this.orders = new Vector();
		this.extras = new Vector();
		this.groups = new Vector();
		this.loaded = true;
	}

	/**
	 * Makes sure groups is filled, from the business store or from built-in defaults, then
	 * refreshes enabledGroups.
	 */
	public final void ensureMenu() {
		if (this.groups.size() == 0) {
			this.loadGroups();
		}

		int size;
		// A partial group list, for example 3 stored groups with fixedCount 5, is thrown away
		// together with both record stores only when the preference flag is "0", so the defaults
		// below get rebuilt. With any other flag the partial list is kept.
		if ((size = this.groups.size()) < this.fixedCount && Preferences.getFlag().equals("0")) {
			this.groups.removeAllElements();
			deleteStores();
			size = 0;
		}

		// A store with no groups and the reset above both reach this branch; defaults always use
		// record store mode.
		if (size == 0) {
			// No stored groups: build the default menu
			this.storageMode = "RMS";
			// Holds name/id array pairs in the order the non-fixed groups consume them: group "1"
			// takes the first pair, then "9", "3", "4" and "7". Each consumer reads elements 0 and
			// 1 and then removes both, which moves the next pair to the front. Reordering groupIds
			// without reordering these pairs would attach children to the wrong group.
			Vector subMenus = new Vector();
			int count = this.labels.length;
			this.groups.removeAllElements();
			String[] forumNames = {"\u5a31\u4e50\u7206\u6599", "\u60c5\u611f\u751f\u6d3b", "\u519b\u4e8b\u5386\u53f2",
					"\u5947\u95fb\u8da3\u4e8b", "\u70ed\u70b9\u8bdd\u9898"};
			String[] forumIds = {"102", "103", "104", "105", "101"};
			subMenus.addElement(forumNames);
			subMenus.addElement(forumIds);
			String[] pictureNames = {"\u519b\u4e8b\u65f6\u653f", "\u7f8e\u4eba\u7f8e\u8272", "\u7537\u513f\u4e16\u754c",
					"\u641e\u7b11\u96f7\u56fe"};
			String[] pictureIds = {"119", "120", "121", "122"};
			subMenus.addElement(pictureNames);
			subMenus.addElement(pictureIds);
			String[] mixNames = {"\u6210\u4eba\u7b11\u8bdd", "\u56e7\u4eba\u56e7\u4e8b", "\u8ff7\u96fe\u91cd\u91cd",
					"\u65f6\u5c1a\u751f\u6d3b"};
			String[] mixIds = {"106", "107", "108", "109"};
			subMenus.addElement(mixNames);
			subMenus.addElement(mixIds);
			String[] sportsNames = {"\u8d5b\u4e8b\u65b0\u95fb", "\u8da3\u95fb\u5178\u6545"};
			String[] sportsIds = {"110", "111"};
			subMenus.addElement(sportsNames);
			subMenus.addElement(sportsIds);
			String[] readingNames = {"\u70ed\u95e8\u4e66\u699c", "\u90fd\u5e02\u8bf1\u60d1", "\u7537\u5973\u6742\u8c08",
					"\u7f8e\u5973\u9b3c\u8bdd", "\u7384\u5e7b\u98ce\u4e91", "\u821e\u6587\u8272\u6212"};
			String[] readingIds = {"112", "113", "114", "115", "116", "117"};
			subMenus.addElement(readingNames);
			subMenus.addElement(readingIds);

			for (int i = 0; i < count; i++) {
				MenuEntry head = new MenuEntry();
				Vector group = new Vector();
				head.name = this.labels[i];
				head.id = this.groupIds[i];
				head.status = "1";
				// Only heads get position, version and updateFlag; children leave them unset, and
				// saveGroups writes empty fields for them.
				head.position = String.valueOf(i);
				head.version = this.versions[i];
				head.updateFlag = "0";
				group.addElement(head);
				// Groups after the fixed ones take the next pair of name/id arrays as children
				if (i > this.fixedCount - 1) {
					int childCount = ((String[]) subMenus.elementAt(0)).length;
					for (int j = 0; j < childCount; j++) {
						MenuEntry child = new MenuEntry();
						child.name = ((String[]) subMenus.elementAt(0))[j];
						child.id = ((String[]) subMenus.elementAt(1))[j];
						child.status = "1";
						group.addElement(child);
					}
					subMenus.removeElementAt(0);
					subMenus.removeElementAt(0);
				}
				this.groups.addElement(group);
			}
			// The defaults changed the groups, so menuState moves from 0 to 2 or from 1 to 3.
			updateState();
		}

		this.rebuildVisible();
	}

	/**
	 * Fills the item lists from the storage named by storageMode. When readRecords fails, or both
	 * file reads fail, clearCache empties the lists.
	 */
	public final void loadStorage() {
		if (this.storageMode.equals("RMS")) {
			this.useRms = true;

			try {
				this.menuStore = RecordStore.openRecordStore(menuStoreName, true);
				// readRecords returns false when anything throws or when the loaded count
				// disagrees with savedCount; in the second case it has already deleted both
				// stores.
				if (!this.readRecords()) {
					this.clearCache();
				}
			} catch (RecordStoreFullException e) {
				e.printStackTrace();
			} catch (RecordStoreNotFoundException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			} finally {
				try {
					// readRecords leaves the store open, so it is closed here whether reading
					// succeeded or not.
					this.menuStore.closeRecordStore();
				} catch (RecordStoreNotOpenException e) {
					e.printStackTrace();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
			return;
		}

		if (this.storageMode.equals("FILES")) {
			this.useRms = false;
			if (this.resolveFileUrl() != null) {
				String text;
				// The file is read at most twice. Only when both attempts return null is the cache
				// cleared and nothing parsed.
				if ((text = this.readFile()) == null && (text = this.readFile()) == null) {
					this.clearCache();
					return;
				}
				// The file holds the "#id,key,name,order,extra...#:" rows that saveFileData writes.
				String[] rows = Validator.split(text.substring(1, text.indexOf("#:")), "#");
				for (int i = 0; i < rows.length; i++) {
					// Each row must supply id, key, name, order and extra in that order; a row
					// with fewer fields makes parts[4] throw.
					String[] parts = Validator.split(rows[i], ",");
					this.addItem(parts[0], parts[1], parts[2], parts[3], parts[4]);
				}
			} else {
				// With file storage selected but no file root available, the mode record is
				// rewritten and the lists are emptied.
				try {
					this.businessStore = RecordStore.openRecordStore(businessStoreName, true);
					this.businessStore.setRecord(1, encodeUtf("PHONE"), 0, encodeUtf("FILES").length);
					this.clearCache();
				} catch (Exception e) {
				} finally {
					try {
						this.businessStore.closeRecordStore();
					} catch (Exception e) {
					}
				}
			}
			return;
		}

		this.clearCache();
	}

	/**
	 * Empties all five item vectors and pendingKeys in place and marks loaded false. The vectors
	 * stay allocated, so addItem can append to them afterwards.
	 */
	private void clearCache() {
		this.loaded = false;
		if (this.itemIds != null && this.itemIds.size() > 0) {
			this.itemIds.removeAllElements();
			this.keys.removeAllElements();
			this.itemNames.removeAllElements();
			this.orders.removeAllElements();
			this.extras.removeAllElements();
		}

		if (this.pendingKeys != null && this.pendingKeys.size() > 0) {
			this.pendingKeys.removeAllElements();
		}
	}

	/**
	 * Returns the items whose parent key equals key, sorted by order, as a 5-by-n array. For keys
	 * 1 to 99 the rows are further limited to enabled children of the group with that id.
	 */
	public final String[][] queryItems(String key) {
		if (this.keys != null && this.keys.size() != 0) {
			Vector matches = new Vector();
			if (this.keys.size() > 0) {
				int size = this.keys.size();

				for (int i = 0; i < size; ++i) {
					if (this.keys.elementAt(i).toString().equals(key)) {
						MenuRow item = new MenuRow();
						item.name = this.itemNames.elementAt(i).toString();
						item.id = this.itemIds.elementAt(i).toString();
						item.key = this.keys.elementAt(i).toString();
						item.order = this.orders.elementAt(i).toString();
						item.extra = this.extras.elementAt(i).toString();
						matches.addElement(item);
					}
				}
			}

			Vector sorted;
			// matches and sorted are the same vector, because sortByOrder sorts in place.
			int size = (sorted = sortByOrder(matches)).size();
			// Row layout: 0 id, 1 key, 2 name, 3 order, 4 extra. With no matches this is five
			// empty rows, not null. Null comes only when no rows are loaded.
			String[][] result = new String[5][size];
			if (sorted != null && size > 0) {
				int parsed;
				// key must be numeric whenever it has matches, since this parse has no guard.
				// Example: key "9" parses to 9, which lies in 1..99, so only items that are status
				// "1" children of group "9" survive; key "119" parses to 119 and every matching
				// row is returned.
				if ((parsed = Integer.parseInt(key)) <= 0 || parsed >= 100) {
					int count = sorted.size();
					for (int i = 0; i < count; i++) {
						result[0][i] = ((MenuRow) sorted.elementAt(i)).id;
						result[1][i] = ((MenuRow) sorted.elementAt(i)).key;
						result[2][i] = ((MenuRow) sorted.elementAt(i)).name;
						result[3][i] = ((MenuRow) sorted.elementAt(i)).order;
						result[4][i] = ((MenuRow) sorted.elementAt(i)).extra;
					}
				} else {
					result = this.filterItemsByGroup(sorted, key);
				}
				// Clears the shared vector once its rows have been copied into result.
				sorted.removeAllElements();
			}
			return result;
		}
		return null;
	}

	/**
	 * Bubble sort in place by the integer value of order, ascending. Swaps happen only on a
	 * strictly greater order, so equal orders keep their input order: orders 7, 2, 2 end as 2, 2,
	 * 7. Every order must parse as an integer.
	 */
	private static Vector sortByOrder(Vector items) {
		int size = items.size();

		for (int i = 0; i < size; ++i) {
			for (int j = 0; j < size - i - 1; ++j) {
				String order = ((MenuRow) items.elementAt(j)).order;
				String nextOrder = ((MenuRow) items.elementAt(j + 1)).order;
				if (Integer.parseInt(order) > Integer.parseInt(nextOrder)) {
					MenuRow item = (MenuRow) items.elementAt(j);
					items.setElementAt(items.elementAt(j + 1), j);
					items.setElementAt(item, j + 1);
				}
			}
		}

		return items;
	}

	/**
	 * Deletes every item below key in the parent tree. While needsRebuild is true, the first step
	 * removes the direct children of key and queues their ids; the loop then removes each queued
	 * level and queues the next, until a level has no children. pendingKeys is empty when the
	 * method returns, so later calls do nothing unless needsRebuild is set true again.
	 */
	public final void removeChildren(String key) {
		if (this.needsRebuild) {
			if (this.pendingKeys != null && this.pendingKeys.size() > 0) {
				this.pendingKeys.removeAllElements();
			}

			Vector removed = new Vector();

			for (int i = 0; i < this.itemIds.size(); ++i) {
				if (this.keys.elementAt(i).toString().equals(key)) {
					this.pendingKeys.addElement(this.itemIds.elementAt(i).toString());
					// Indices are collected in ascending order, which the shifted removal below
					// depends on.
					removed.addElement(String.valueOf(i));
				}
			}

			if (removed.size() > 0) {
				for (int i = 0; i < removed.size(); ++i) {
					// Each earlier removal shifts later items left by one, so the i-th stored
					// index is reduced by i. Example: matches at 2 and 5 are removed at 2, then at
					// 5 - 1 = 4.
					this.itemIds.removeElementAt(Integer.parseInt(removed.elementAt(i).toString()) - i);
					this.keys.removeElementAt(Integer.parseInt(removed.elementAt(i).toString()) - i);
					this.itemNames.removeElementAt(Integer.parseInt(removed.elementAt(i).toString()) - i);
					this.orders.removeElementAt(Integer.parseInt(removed.elementAt(i).toString()) - i);
					this.extras.removeElementAt(Integer.parseInt(removed.elementAt(i).toString()) - i);
				}
			}

			this.needsRebuild = false;
		}

		// Remove descendants level by level until no pending parents remain
		while (this.pendingKeys.size() > 0) {
			Vector nextKeys = new Vector();
			Vector indices = new Vector();

			for (int i = 0; i < this.pendingKeys.size(); ++i) {
				for (int j = 0; j < this.keys.size(); ++j) {
					String parent = this.keys.elementAt(j).toString();
					if (this.pendingKeys.elementAt(i).toString().equals(parent)) {
						nextKeys.addElement(this.itemIds.elementAt(j).toString());
						indices.addElement(String.valueOf(j));
						this.itemIds.removeElementAt(j);
						this.keys.removeElementAt(j);
						this.itemNames.removeElementAt(j);
						this.orders.removeElementAt(j);
						this.extras.removeElementAt(j);
						// Stepping j back re-checks the item that shifted into this slot, so
						// adjacent children are not skipped.
						--j;
					}
				}
			}

			this.pendingKeys.removeAllElements();
			// The removed items' ids become the parents searched in the next pass; an empty
			// nextKeys ends the loop.
			this.pendingKeys = nextKeys;
		}
	}

	/**
	 * Appends one item at the same index of all five vectors. Ids are not checked, so duplicates
	 * are kept.
	 */
	public final void addItem(String id, String key, String name, String order, String extra) {
		if (this.itemIds == null) {
			this.itemIds = new Vector();
			this.keys = new Vector();
			this.itemNames = new Vector();
			this.orders = new Vector();
			this.extras = new Vector();
		}

		this.itemIds.addElement(id);
		this.keys.addElement(key);
		this.itemNames.addElement(name);
		this.orders.addElement(order);
		this.extras.addElement(extra);
	}

	/**
	 * Rewrites the whole item list to the record store. The delete comes first because
	 * writeRecords only adds records; without it the old records would remain next to the new
	 * ones.
	 */
	public final void rebuildStore() {
		try {
			RecordStore.deleteRecordStore(menuStoreName);
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
		}

		try {
			this.menuStore = RecordStore.openRecordStore(menuStoreName, true);
			this.writeRecords();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			try {
				this.menuStore.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when every item was added; an empty list or any failure gives false.
	 */
	private boolean writeRecords() {
		if (this.itemIds != null && this.itemIds.size() > 0) {
			try {
				int size = this.itemIds.size();

				for (int i = 0; i < size; ++i) {
					this.currentEntry.id = this.itemIds.elementAt(i).toString();
					this.currentEntry.key = this.keys.elementAt(i).toString();
					this.currentEntry.name = this.itemNames.elementAt(i).toString();
					this.currentEntry.order = this.orders.elementAt(i).toString();
					this.currentEntry.extra = this.extras.elementAt(i).toString();
					// readRecords reads each record back as five readUTF strings in id, key, name,
					// order, extra order, so toBytes must produce that layout.
					byte[] data = this.currentEntry.toBytes();
					this.menuStore.addRecord(data, 0, data.length);
				}

				return true;
			} catch (RecordStoreFullException e) {
				// Record store is full: fall back to file storage when available
				try {
					this.useRms = false;
					this.menuStore.closeRecordStore();
					// The partly written store is deleted, so afterwards the items exist only in
					// the lists and, when the FileConnection API is present, in the file.
					RecordStore.deleteRecordStore(menuStoreName);

					try {
						this.businessStore = RecordStore.openRecordStore(businessStoreName, true);
						// Record 1 of the business store is overwritten with the new mode so that
						// the next loadGroups picks it up; setRecord requires record 1 to exist
						// already.
						if (isFileApiSupported()) {
							this.businessStore.setRecord(1, encodeUtf("FILES"), 0, encodeUtf("FILES").length);
							this.saveFileData();
						} else {
							this.businessStore.setRecord(1, encodeUtf("PHONE"), 0, encodeUtf("FILES").length);
							this.clearCache();
						}
					} catch (Exception e2) {
					} finally {
						try {
							this.businessStore.closeRecordStore();
						} catch (Exception e2) {
						}
					}
				} catch (RecordStoreException e2) {
					e2.printStackTrace();
				}
				// The fallback path also returns false, so the return value alone does not
				// separate a full store from other failures.
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return false;
	}

	/**
	 * Writes all items to the file as one encoded string; when both write attempts fail, the
	 * in-memory lists are emptied.
	 */
	public final void saveFileData() {
		if (this.resolveFileUrl() != null) {
			String data;
			if (this.itemIds.size() > 0) {
				String text = null;
				for (int i = 0; i < this.itemIds.size(); ++i) {
					if (text == null) {
						// The file uses the same "#id,key,name,order,extra...#:" layout that
						// readRecords parses. For example, two rows become
						// "#a,b,c,d,e#f,g,h,i,j#:". No field may contain ',' or '#'.
						text = (new StringBuffer("#")).append(this.itemIds.elementAt(i).toString()).append(",")
								.append(this.keys.elementAt(i).toString()).append(",").append(this.itemNames.elementAt(i).toString())
								.append(",").append(this.orders.elementAt(i).toString()).append(",")
								.append(this.extras.elementAt(i).toString()).toString();
					} else {
						text = (new StringBuffer(String.valueOf(text))).append("#").append(this.itemIds.elementAt(i).toString())
								.append(",").append(this.keys.elementAt(i).toString()).append(",")
								.append(this.itemNames.elementAt(i).toString()).append(",").append(this.orders.elementAt(i).toString())
								.append(",").append(this.extras.elementAt(i).toString()).toString();
					}

					// loadStorage searches for this "#:" terminator after the last row with
					// indexOf.
					if (i == this.itemIds.size() - 1) {
						text = (new StringBuffer(String.valueOf(text))).append("#:").toString();
					}
				}
				data = text;
			} else {
				data = null;
			}

			// encodeUtf adds the two-byte length prefix of DataOutputStream.writeUTF, which
			// readFile needs for readUTF; writeUTF also limits the encoded text to 65535 bytes.
			byte[] bytes = encodeUtf(data);
			if (!this.writeFile(bytes) && !this.writeFile(bytes)) {
				this.clearCache();
			}
		}
	}

	/**
	 * Replaces the file content by deleting and recreating an existing file rather than truncating
	 * it. Any exception, including a SecurityException when file access is refused, gives false.
	 */
	private boolean writeFile(byte[] data) {
		FileConnection conn = null;
		try {
			conn = (FileConnection) Connector.open(fileUrl);
			if (!conn.exists()) {
				conn.create();
			} else {
				conn.delete();
				conn.create();
			}

			conn.setWritable(true);
			OutputStream out = conn.openOutputStream();
			out.write(data);
			out.close();
			return true;
		} catch (SecurityException e) {
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				// Runs even when Connector.open failed; any error from closing is ignored.
				conn.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the decoded file text, or null when the file is missing or any step throws. The
	 * whole file is read with one read call into a buffer of fileSize bytes.
	 */
	private String readFile() {
		try {
			FileConnection conn = (FileConnection) Connector.open(this.fileUrl);
			if (!conn.exists()) {
				conn.close();
				return null;
			}
			InputStream in = conn.openInputStream();
			byte[] data = new byte[(int) conn.fileSize()];
			in.read(data);
			String text = decodeUtf(data);
			in.close();
			conn.close();
			return text;
		} catch (Exception e) {
			return null;
		}
	}

	private String resolveFileUrl() {
		if (isFileApiSupported()) {
			this.fileUrl = "file:///";
			String[] roots;
			if ((roots = listFileRoots()) != null) {
				if (roots.length > 1) {
					this.fileUrl = (new StringBuffer(String.valueOf(this.fileUrl))).append(roots[1]).toString();
				} else {
					this.fileUrl = (new StringBuffer(String.valueOf(this.fileUrl))).append(roots[0]).toString();
				}
				this.fileUrl = (new StringBuffer(String.valueOf(this.fileUrl))).append("talk.txt").toString();
			} else {
				this.fileUrl = null;
			}
		}

		return this.fileUrl;
	}

	/**
	 * Checks the system property that devices with the FileConnection API define.
	 */
	public static boolean isFileApiSupported() {
		return System.getProperty("microedition.io.file.FileConnection.version") != null;
	}

	/**
	 * Copies the registry's root names into an array; returns null when listing them is refused
	 * with a SecurityException.
	 */
	private static String[] listFileRoots() {
		String[] roots;
		try {
			Enumeration rootList = FileSystemRegistry.listRoots();
			Vector list = new Vector();

			while (rootList.hasMoreElements()) {
				list.addElement(rootList.nextElement());
			}

			roots = new String[list.size()];

			for (int i = 0; i < roots.length; ++i) {
				roots[i] = (String) list.elementAt(i);
			}

			return roots;
		} catch (SecurityException e) {
			roots = null;
			e.printStackTrace();
		}

		return roots;
	}

	/**
	 * Reloads the item lists from menuStore, or from the built-in list when the store is empty.
	 * Returns false when anything throws or when the count check fails.
	 */
	private boolean readRecords() {
		try {
			this.loaded = true;
			if (this.itemIds != null && this.itemIds.size() > 0) {
				this.itemIds.removeAllElements();
				this.keys.removeAllElements();
				this.itemNames.removeAllElements();
				this.orders.removeAllElements();
				this.extras.removeAllElements();
			}

			if (this.menuStore.getNumRecords() != 0) {
				int nextId = this.menuStore.getNextRecordID();
				// Record ids run from 1 up to the next unused id; ids of deleted records throw
				// InvalidRecordIDException and are skipped.
				for (int id = 1; id < nextId; ++id) {
					try {
						byte[] record;
						// getRecord returns null for an empty record, which is deleted instead of
						// loaded.
						if ((record = this.menuStore.getRecord(id)) == null) {
							this.menuStore.deleteRecord(id);
						} else {
							StoredEntry entry = this.currentEntry;
							try {
								ByteArrayInputStream in = new ByteArrayInputStream(record);
								DataInputStream dataIn = new DataInputStream(in);
								entry.id = dataIn.readUTF();
								entry.key = dataIn.readUTF();
								entry.name = dataIn.readUTF();
								entry.order = dataIn.readUTF();
								entry.extra = dataIn.readUTF();
								dataIn.close();
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}

							this.itemIds.addElement(this.currentEntry.id);
							this.keys.addElement(this.currentEntry.key);
							this.itemNames.addElement(this.currentEntry.name);
							this.orders.addElement(this.currentEntry.order);
							this.extras.addElement(this.currentEntry.extra);
						}
					} catch (InvalidRecordIDException e) {
					}
				}
			} else {
				// Empty store: load the built-in "#id,parent,name,order,flag...#:" list
				String defaults = "#101,1,\u70ed\u70b9\u8bdd\u9898,7,0#102,1,\u5a31\u4e50\u7206\u6599,8,0#103,1,\u60c5\u611f\u751f\u6d3b,9,0#104,1,\u519b\u4e8b\u5386\u53f2,10,0#105,1,\u5947\u95fb\u8da3\u4e8b,11,0#106,3,\u6210\u4eba\u7b11\u8bdd,1,0#107,3,\u56e7\u4eba\u56e7\u4e8b,2,0#108,3,\u8ff7\u96fe\u91cd\u91cd,3,0#109,3,\u65f6\u5c1a\u751f\u6d3b,4,0#110,4,\u8d5b\u4e8b\u65b0\u95fb,1,0#111,4,\u8da3\u95fb\u5178\u6545,2,0#112,7,\u70ed\u95e8\u4e66\u699c,1,0#113,7,\u90fd\u5e02\u8bf1\u60d1,2,0#114,7,\u7537\u5973\u6742\u8c08,3,0#115,7,\u7f8e\u5973\u9b3c\u8bdd,4,0#116,7,\u7384\u5e7b\u98ce\u4e91,5,0#117,7,\u821e\u6587\u8272\u6212,6,0#119,9,\u519b\u4e8b\u65f6\u653f,1,0#127,119,\u4e16\u754c\u9e1f\u95fb,1,0#128,119,\u4e2d\u56fd\u7834\u4e8b,2,0#129,119,\u516b\u5366\u6d88\u606f,3,0#130,119,\u519b\u4e8b\u60c5\u62a5,4,0#120,9,\u7f8e\u4eba\u7f8e\u8272,2,0#131,120,\u6e05\u7eaf\u552f\u7f8e,1,0#132,120,MM\u8272\u56fe,2,0#133,120,\u7ae5\u989c\u5de8\u4e73,3,0#134,120,\u5077\u62cd\u81ea\u62cd,4,0#184,120,\u7f8e\u817f\u4e1d\u889c,5,0#121,9,\u7537\u513f\u4e16\u754c,3,0#135,121,\u996d\u6ca1\u4e86\u79c0,1,0#136,121,\u660e\u661f\u5e05\u54e5,2,0#137,121,\u597d\u7537\u4eba\u96c6,3,0#138,121,\u98ce\u6d41\u4fca\u7537,4,0#122,9,\u641e\u7b11\u96f7\u56fe,4,0#139,122,\u7ecf\u5178\u6536\u85cf,1,0#140,122,\u96f7\u5012\u4e00\u7247,2,0#141,122,\u7b11\u5230\u6389\u7259,3,0#142,122,\u7206\u7b11\u9177\u56fe,4,0#:";
				int end = 0;
				if (defaults != null) {
					this.itemIds.removeAllElements();
					this.keys.removeAllElements();
					this.itemNames.removeAllElements();
					this.orders.removeAllElements();
					this.extras.removeAllElements();
					int colon = defaults.indexOf(":");
					// Each pass takes the text between the next two '#' characters. Example: in
					// "#a,b,c,d,e#:" the colon is at 11, so the first pass reads positions 1 to 10
					// as "a,b,c,d,e" and sets end to 10; start 10 is not below 10, so the loop
					// stops. Fields must not contain ':' because the first ':' marks the end.
					for (int start = 0; start < colon - 1; start = end) {
						int from = defaults.indexOf("#", end) + 1;
						end = defaults.indexOf("#", from);
						// Each entry needs at least five comma-separated fields, in the order
						// id, key, name, order, extra.
						String[] parts = Validator.split(defaults.substring(from, end), ",");
						this.itemIds.addElement(parts[0]);
						this.keys.addElement(parts[1]);
						this.itemNames.addElement(parts[2]);
						this.orders.addElement(parts[3]);
						this.extras.addElement(parts[4]);
					}
				} else {
					this.itemIds.removeAllElements();
					this.keys.removeAllElements();
					this.itemNames.removeAllElements();
					this.orders.removeAllElements();
					this.extras.removeAllElements();
				}
				// Recording the default count here makes the count check below pass for the
				// defaults.
				this.savedCount = this.itemIds.size();
				// Taken together, these two checks move menuState 2 to 3 and every other value to
				// 1.
				if (HBMain.instance.menuState == 0) {
					HBMain.instance.menuState = 1;
				}
				if (HBMain.instance.menuState == 2) {
					HBMain.instance.menuState = 3;
				} else {
					HBMain.instance.menuState = 1;
				}
			}

			// A stored list whose size differs from the count saved in the business store is
			// treated as damaged: both stores are deleted, and returning false makes loadStorage
			// clear the lists. A saved count of 0 disables the check. Example: savedCount 40 with
			// 38 records loaded returns false.
			if (this.itemIds.size() != this.savedCount && this.savedCount != 0) {
				deleteStores();
				return false;
			}
			this.savedCount = this.itemIds.size();
			return true;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Deletes both record stores and ignores the exceptions MIDP throws for a missing or still
	 * open store.
	 */
	private static void deleteStores() {
		try {
			RecordStore.deleteRecordStore(businessStoreName);
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreNotOpenException e) {
		} catch (RecordStoreException e) {
		}

		try {
			RecordStore.deleteRecordStore(menuStoreName);
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreNotOpenException e) {
		} catch (RecordStoreException e) {
		}
	}

	/**
	 * Rebuilds groups from the business store. Each group record holds entries of six
	 * comma-separated fields: name, id, status, position, version, updateFlag.
	 */
	private void loadGroups() {
		try {
			this.businessStore = RecordStore.openRecordStore(businessStoreName, true);
			if (this.businessStore.getNumRecords() > 0) {
				int nextId = this.businessStore.getNextRecordID();

				// Record 1 holds the storage mode, record 2 the item count, the rest one group each
				for (int id = 1; id < nextId; ++id) {
					try {
						byte[] record;
						if ((record = this.businessStore.getRecord(id)) == null) {
							this.businessStore.deleteRecord(id);
						} else if (id == 1) {
							this.storageMode = decodeUtf(record);
						} else if (id == 2) {
							this.savedCount = Integer.parseInt(decodeUtf(record));
						} else {
							String[] parts;
							int count = (parts = Validator.split(decodeUtf(record), ",")).length;
							Vector group = new Vector();
							int index = 0;

							// The loop reads six fields per entry, so a record whose field count
							// is not a multiple of six runs past the end of parts. The outer catch
							// then resets the preference flag to "0" and deletes both stores, and
							// groups keeps whatever was read before; ensureMenu then rebuilds the
							// defaults if fewer than fixedCount groups were read.
							while (index < count) {
								MenuEntry entry = new MenuEntry();
								entry.name = parts[index];
								index++;
								entry.id = parts[index];
								index++;
								entry.status = parts[index];
								index++;
								entry.position = parts[index];
								index++;
								entry.version = parts[index];
								index++;
								entry.updateFlag = parts[index];
								group.addElement(entry);
								index++;
							}

							this.groups.addElement(group);
						}
					} catch (InvalidRecordIDException e) {
					}
				}
			}
		} catch (Exception e) {
			try {
				this.businessStore.closeRecordStore();
				Preferences.setFlag("0");
				deleteStores();
			} catch (RecordStoreNotOpenException e1) {
				e1.printStackTrace();
			} catch (RecordStoreException e1) {
				e1.printStackTrace();
			}
		} finally {
			try {
				this.businessStore.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Refills the shared enabledGroups with the head entries whose status is "1", in group order.
	 */
	private void rebuildVisible() {
		if (this.enabledGroups.size() > 0) {
			this.enabledGroups.removeAllElements();
		}

		int size = this.groups.size();
		for (int i = 0; i < size; ++i) {
			if (((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0)).status.equals("1")) {
				this.enabledGroups.addElement(((Vector) this.groups.elementAt(i)).elementAt(0));
			}
		}
	}

	/**
	 * Writes mode, saved count and groups to a freshly recreated business store. Deleting first
	 * makes the new records start at id 1, so the mode lands in record 1 and the count in record
	 * 2, where loadGroups expects them.
	 */
	public final void saveGroups() {
		try {
			RecordStore.deleteRecordStore(businessStoreName);
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
		}

		try {
			int size;
			String[] lines = new String[size = this.groups.size()];

			for (int i = 0; i < size; i++) {
				int count = ((Vector) this.groups.elementAt(i)).size();
				StringBuffer buffer = new StringBuffer();

				for (int j = 0; j < count; j++) {
					if (j != 0) {
						buffer.append(",");
					}

					buffer.append(((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(j)).name).append(",");
					buffer.append(((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(j)).id).append(",");
					buffer.append(((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(j)).status).append(",");
					// Entries without a position, such as children created by ensureMenu and
					// updateGroup, leave all three trailing fields empty, so each entry still
					// writes six fields. Example: a child named n with id 5 and status 1 becomes
					// "n,5,1,,,".
					String position = "";
					String version = "";
					String updateFlag = "";
					if (((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(j)).position != null
							&& !((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(j)).position.equals("")) {
						position = ((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(j)).position;
						version = ((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(j)).version;
						updateFlag = ((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(j)).updateFlag;
					}

					buffer.append(position).append(",");
					buffer.append(version).append(",");
					buffer.append(updateFlag);
				}

				lines[i] = buffer.toString();
			}

			this.businessStore = RecordStore.openRecordStore(businessStoreName, true);
			int length = lines.length;
			byte[] modeBytes = encodeUtf(this.storageMode);
			this.businessStore.addRecord(modeBytes, 0, modeBytes.length);
			byte[] countBytes = encodeUtf(String.valueOf(this.savedCount));
			this.businessStore.addRecord(countBytes, 0, countBytes.length);

			for (int i = 0; i < length; ++i) {
				byte[] lineBytes = encodeUtf(lines[i]);
				this.businessStore.addRecord(lineBytes, 0, lineBytes.length);
			}

			// enabledGroups is refreshed only when all writes succeeded.
			this.rebuildVisible();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			try {
				this.businessStore.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Moves menuState from 0 to 2 and from 1 to 3; other values are left unchanged.
	 */
	private static void updateState() {
		if (HBMain.instance.menuState == 0) {
			HBMain.instance.menuState = 2;
		} else if (HBMain.instance.menuState == 1) {
			HBMain.instance.menuState = 3;
		}
	}

	/**
	 * Replaces the children of the group whose head id equals groupId with entries built from the
	 * parallel arrays. names and states must be at least as long as ids, and null ids are skipped.
	 * The head's updateFlag is reset to "0", and menuState and enabledGroups are updated even when
	 * no group matches.
	 */
	public final void updateGroup(String groupId, String[] ids, String[] names, String[] states) {
		int size = this.groups.size();

		for (int i = 0; i < size; ++i) {
			MenuEntry head = (MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0);
			if (groupId.equals(head.id)) {
				head.updateFlag = "0";

				// Drop all children, keeping the group head
				for (int count = ((Vector) this.groups.elementAt(i)).size(); 1 < count; count = ((Vector) this.groups.elementAt(i)).size()) {
					((Vector) this.groups.elementAt(i)).removeElementAt(1);
				}

				int length = ids.length;
				for (int j = 0; j < length; ++j) {
					if (ids[j] != null) {
						MenuEntry child = new MenuEntry();
						child.id = ids[j];
						child.name = names[j];
						child.status = states[j];
						((Vector) this.groups.elementAt(i)).addElement(child);
					}
				}
				break;
			}
		}

		updateState();
		this.rebuildVisible();
	}

	/**
	 * Returns the id and version of every head after the fixed groups, in group order. groups must
	 * hold at least fixedCount entries, or the array size is negative.
	 */
	public final String[][] getChannelVersions() {
		int count;
		String[][] items = new String[count = this.groups.size() - this.fixedCount][2];

		for (int i = 0; i < count; i++) {
			items[i][0] = ((MenuEntry) ((Vector) this.groups.elementAt(i + this.fixedCount)).elementAt(0)).id;
			items[i][1] = ((MenuEntry) ((Vector) this.groups.elementAt(i + this.fixedCount)).elementAt(0)).version;
		}

		return items;
	}

	/**
	 * Keeps the rows of items, in their sorted order, whose id matches an enabled child of the
	 * group with id groupId, and lays them out as queryItems does. That group must exist, because
	 * group is used without a null check.
	 */
	private String[][] filterItemsByGroup(Vector items, String groupId) {
		int size = this.groups.size();
		Vector group = null;

		for (int i = 0; i < size; ++i) {
			if (((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0)).id.equals(groupId)) {
				group = (Vector) this.groups.elementAt(i);
				break;
			}
		}

		int itemCount = items.size();
		int groupSize = group.size();
		Vector visible = new Vector();

		for (int i = 0; i < itemCount; ++i) {
			String itemId;
			// An item is kept only if its id equals the id of a child in this group whose
			// status is "1". The head at index 0 is skipped.
			if (!(itemId = ((MenuRow) items.elementAt(i)).id).equals("") && itemId != null) {
				for (int j = 1; j < groupSize; ++j) {
					if (((MenuEntry) group.elementAt(j)).id.equals(itemId)
							&& ((MenuEntry) group.elementAt(j)).status.equals("1")) {
						visible.addElement(items.elementAt(i));
						break;
					}
				}
			}
		}

		int count = visible.size();
		String[][] result = new String[5][count];

		for (int i = 0; i < count; ++i) {
			result[0][i] = ((MenuRow) visible.elementAt(i)).id;
			result[1][i] = ((MenuRow) visible.elementAt(i)).key;
			result[2][i] = ((MenuRow) visible.elementAt(i)).name;
			result[3][i] = ((MenuRow) visible.elementAt(i)).order;
			result[4][i] = ((MenuRow) visible.elementAt(i)).extra;
		}

		return result;
	}

	/**
	 * Tracks a newer version per group head. Flag "0" stores the given version and clears the
	 * flag, but only when the flag was not already "0". Any other flag is stored only when the
	 * given version is numerically higher, and the version itself is not stored then. Example: a
	 * head at "1122" with flag "0" and a call with "1130" and flag "1" sets the flag to "1" and
	 * keeps 1122; getOutdatedGroups then lists that head.
	 */
	public final void updateGroupVersion(String version, String groupId, String flag) {
		int size = this.groups.size();

		for (int i = 0; i < size; ++i) {
			if (!((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0)).id.equals(groupId)) {
				continue;
			}

			String currentFlag = ((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0)).updateFlag;
			if (flag.equals("0")) {
				if (!currentFlag.equals(flag)) {
					((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0)).version = version;
					((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0)).updateFlag = flag;
					updateState();
					return;
				}
			} else {
				if (Integer.parseInt(((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0)).version) < Integer.parseInt(version)
						&& !currentFlag.equals(flag)) {
					((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0)).updateFlag = flag;
					updateState();
					return;
				}
			}

			// Only the first head with a matching id is examined.
			break;
		}
	}

	/**
	 * Encodes text with DataOutputStream.writeUTF: a two-byte length followed by modified UTF-8.
	 * Returns null when encoding throws, for example for text over 65535 encoded bytes.
	 */
	private static byte[] encodeUtf(String text) {
		byte[] data = null;

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			dataOut.writeUTF(text);
			data = out.toByteArray();
			out.close();
			dataOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Reverses encodeUtf with readUTF; returns null on malformed or short data.
	 */
	private static String decodeUtf(byte[] data) {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		DataInputStream dataIn = new DataInputStream(in);
		String text = null;

		try {
			text = dataIn.readUTF();
			in.close();
			dataIn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return text;
	}

	/**
	 * Builds a fresh list of enabled heads without touching enabledGroups, and first loads groups
	 * from the store when none are held.
	 */
	public final Vector getEnabledGroups() {
		if (this.groups.size() == 0) {
			this.loadGroups();
		}

		Vector enabled = new Vector();
		int size = this.groups.size();

		for (int i = 0; i < size; ++i) {
			if (((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0)).status.equals("1")) {
				enabled.addElement(((Vector) this.groups.elementAt(i)).elementAt(0));
			}
		}

		return enabled;
	}

	/**
	 * Lists heads whose updateFlag is "1" as four-element arrays of id, status, name and version;
	 * updateGroupVersion sets that flag and updateGroup clears it.
	 */
	public final Vector getOutdatedGroups() {
		Vector flagged = new Vector();
		if (this.groups.size() == 0) {
			this.loadGroups();
		}

		int size = this.groups.size();
		for (int i = 0; i < size; i++) {
			if (((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0)).updateFlag.equals("1")) {
				String[] item = new String[4];
				item[0] = ((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0)).id;
				item[1] = ((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0)).status;
				item[2] = ((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0)).name;
				item[3] = ((MenuEntry) ((Vector) this.groups.elementAt(i)).elementAt(0)).version;
				flagged.addElement(item);
			}
		}

		return flagged;
	}

}
