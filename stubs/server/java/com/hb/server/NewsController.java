// Replacement backend (the real server can't be had): the platform's notices (News/GetNewsPageList,
// News/GetNewsById) from server/news.json; each detail view counts one more view.
package com.hb.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class NewsController {
    /** The notices, newest first. */
    private final List<JSONObject> notices = new ArrayList<>();

    NewsController(ReplacementServer server) throws IOException {
        JSONObject data = ReplacementServer.readJson("news.json");
        for (Object o : data.getJSONArray("notices"))
            notices.add((JSONObject) o);
        notices.sort((a, b) -> b.getString("publicTime").compareTo(a.getString("publicTime")));
        server.route("News/GetNewsPageList", true, this::getNewsPageList);
        server.route("News/GetNewsById", true, this::getNewsById);
    }

    /** One page (pageNo from 1) of the notices: noticeId, noticeTitle, content, publicTime, viewCount. */
    private Reply getNewsPageList(Call call) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject notice : notices) {
            JSONObject model = new JSONObject();
            for (String key : new String[]{"noticeId", "noticeTitle", "content", "publicTime", "viewCount"})
                model.put(key, notice.get(key));
            list.add(model);
        }
        return Reply.ok(call.page(list, "noticeList", "pageNO"));
    }

    /** The notice with its publisher; this view is counted. */
    private Reply getNewsById(Call call) {
        for (JSONObject notice : notices)
            if (notice.getString("noticeId").equals(call.str("noticeId"))) {
                notice.put("viewCount", notice.getIntValue("viewCount") + 1);
                return Reply.ok(notice.clone());
            }
        return Reply.fail(500, "该通知不存在");
    }
}
