// Replacement backend (the real server can't be had): the Collect controller, each user's collected
// related-information files (kept with the files by RelatedFileController).
package com.hb.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class CollectController {
    private final RelatedFileController related;

    CollectController(ReplacementServer server, RelatedFileController related) {
        this.related = related;
        server.route("Collect/GetCollectList", true, this::getCollectList);
        server.route("Collect/AddCollect", true, this::addCollect);
        server.route("Collect/CancleCollect", true, this::cancleCollect);
    }

    /** One page (pageNo from 1) of the user's collected files, newest first, each with its collectId. */
    private Reply getCollectList(Call call) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject collection : related.collections(call.user))
            list.add(related.model(related.informations.get(collection.getString("informationId")), call.user, call.base));
        return Reply.ok(call.page(list, "informationList", "pageNo"));
    }

    /** Collects the course's file (courseId, informationId); answers the collectId, the old one when already collected. */
    private Reply addCollect(Call call) {
        JSONObject information = related.informations.get(call.str("informationId"));
        if (information == null || !information.getString("courseId").equals(call.str("courseId")))
            return Reply.fail(500, "该资料不存在");
        JSONObject collection = related.collection(call.user, call.str("informationId"));
        if (collection == null) {
            collection = new JSONObject();
            collection.put("collectId", String.format("col%02d", ++related.lastCollectNo));
            collection.put("informationId", call.str("informationId"));
            related.collections(call.user).add(0, collection);
        }
        JSONObject data = new JSONObject();
        data.put("collectId", collection.getString("collectId"));
        return Reply.ok("收藏成功", data);
    }

    /** Cancels the user's collections in collectIdList; fails when none of them is the user's. */
    private Reply cancleCollect(Call call) {
        JSONArray ids = call.data.getJSONArray("collectIdList");
        List<JSONObject> mine = related.collections(call.user);
        int before = mine.size();
        if (ids != null)
            mine.removeIf(collection -> ids.contains(collection.getString("collectId")));
        if (mine.size() == before)
            return Reply.fail(500, "收藏记录不存在");
        return Reply.ok("已取消收藏", null);
    }
}
