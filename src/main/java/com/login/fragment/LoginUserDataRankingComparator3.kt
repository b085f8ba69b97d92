/*
 * Orders elements by ranking, lowest first, with compareValues; each compared item is cast to
 * LoginUserDataSelectModel.
 */
package com.login.fragment

import com.login.model.LoginUserDataSelectModel
import java.util.Comparator

class LoginUserDataRankingComparator3<T>: Comparator<T> {
    override fun compare(o1: T?, o2: T?): Int {
        return compareValues((o1 as LoginUserDataSelectModel).ranking, (o2 as LoginUserDataSelectModel).ranking)
    }
}
