package com.privaria.ytchannel.base.model;

import com.google.gson.Gson;

/**
 * lớp cha của các model, cho phép chuyển đối tượng thành chuỗi json
 */
public class BaseModel {

    public String toJSon() {
        // A new instance is made on every call; nothing is cached between calls.
        return new Gson().toJson(this);
    }
}
