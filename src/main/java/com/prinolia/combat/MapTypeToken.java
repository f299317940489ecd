/*
 * Captures the generic type HashMap<String, Object> so Gson can deserialize JSON objects into
 * string-keyed maps.
 */
package com.prinolia.combat;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Objects;

/**
 * TypeToken for HashMap反序列化
 */
class MapTypeToken extends TypeToken<HashMap<String, Object>> {

   MapTypeToken(JsonTypes paramTypes) {
      super();
      java.util.Objects.requireNonNull(paramTypes);
   }
}
