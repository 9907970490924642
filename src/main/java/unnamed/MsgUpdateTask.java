/*
 * Fetches message content from the server on a worker thread and caches it locally in one
 * record-store record. onEnter saves the page state, then either shows the settings prompt when
 * the login state is not 0 or hands this task to the worker, which calls run. run picks the entity
 * and a local sequence number, asks the server, and on success advances that sequence, merges the
 * returned lines into the cached grid and shows the server's text. The sequence counters are
 * static, so every instance shares them.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import javax.microedition.rms.RecordStore;

/**
 * 蛙聊消息更新与本地缓存。
 * 包括更新彩虹空间
 *
 */
public final class MsgUpdateTask extends BasePage implements Task {
    //各消息项的序号
    private static int[] seqs = new int[7];
    //彩虹空间消息序号
    private static int rainIndex = 0;
    /**
     * Set by onEnter and read by run, so onEnter must come first.
     */
    private PageState in;
    /**
     * Sent to the server and also selects which rows are written: 0 means all rows, n means row
     * n-1.
     */
    private int inEntity;
    /**
     *启动消息更新
     */
	public final void onEnter(PageState pageState) {
        this.in = pageState;
        if (AccountStore.getLoginState() != 0) {
			 HBMain.instance.canvas.showSettingsPrompt(this);
        } else {
            //启动通讯
            HBMain.instance.worker.execute(this);
        }
	}

    public final void run() {
        ReplyBlocks rspData = new ReplyBlocks();
        TextResult opInfo = new TextResult();
        TextResult sequence = new TextResult();
        MessageBuffer dataBuffer = new MessageBuffer();
        int localSeq;

        // Pages with this exact name use entity 0 and the separate rainIndex counter.
        if (in.name.equals("HBRainBowMsgUpdate")) {
            inEntity = 0;
            localSeq = rainIndex;
        } else {
            inEntity = in.cursor + 1;
            // seqs has 7 slots, so the cursor must be 0 to 6.
            localSeq = seqs[in.cursor];
        }
        //远程服务器连接状态
        int errorCode = TalkApi.fetchRainbowMessages(inEntity, localSeq, rspData, opInfo, sequence, dataBuffer);


        //若连接成功
        if (errorCode == 0) {
            // The counter moves only after a successful fetch and wraps after 9, e.g. 9 becomes 0,
            // so it cycles through 0 to 9.
            if (in.name.equals("HBRainBowMsgUpdate")) {
                if (rainIndex < 9) {
                    rainIndex = rainIndex + 1;
                } else {
                    rainIndex = 0;
                }
            } else {
                if (seqs[in.cursor] < 9) {
                    seqs[in.cursor] = seqs[in.cursor] + 1;
                } else {
                    seqs[in.cursor] = 0;
                }
            }

            //消息内容更新
            int entity = inEntity;
            String[] content = dataBuffer.lines;
            RecordData record = new RecordData();
            byte[] data;
            RecordStore rs = null;
            try {
                boolean first = true;
                // Opens the store, creating it if absent; only record id 1 is ever read or
                // written.
                rs = RecordStore.openRecordStore(record.recordName, true);
                // An existing record is loaded first so rows for other entities survive the
                // update; an empty store leaves first true.
                if (rs.getNumRecords() > 0) {
                    data = rs.getRecord(1);
                    record.load(data);
                    first = false;
                }

                //入口
                if (entity == 0) {
                    //所有项
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 10; j++) {
                            // Entity 0 needs 70 lines: row i, column j reads content[i*10+j], e.g.
                            // i=2, j=3 reads content[23]; fewer lines throw and end in the error
                            // path.
                            record.put(i, j, content[i * 10 + j]);
                        }
                    }
                } else {
                    for (int j = 0; j < 10; j++) {
                        // One entity fills only its own row from content[0..9], e.g. cursor 2
                        // gives entity 3 and row 2.
                        record.put(entity - 1, j, content[j]);
                    }
                }

                //update record
                data = record.toBytes();
                // The first save adds the record; later saves overwrite record 1, which the load
                // above reads back.
                if (first) {
                    rs.addRecord(data, 0, data.length);
                } else {
                    rs.setRecord(1, data, 0, data.length);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The messages were not stored, so no success is shown.
                CallPage.showError(-999, null);
                // The finally block still closes the store before this return takes effect.
                return;
            } finally {
                //关闭 record store
                try {
                    // If the open failed, rs is null and the resulting exception falls into the
                    // empty catch.
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }
            //返回成功
            HBMain.instance.canvas.showMessageWithBack(opInfo.text);
        }else {
            //输出错误信息
            CallPage.showError(errorCode, opInfo.text);
        }

    }

}
