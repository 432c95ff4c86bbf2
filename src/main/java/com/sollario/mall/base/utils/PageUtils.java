package com.sollario.mall.base.utils;

import com.sollario.mall.base.model.Page;

import java.io.Serializable;

/**
 * 分页加载接口反参转换工具类
 */
public class PageUtils implements Serializable {


    /**
     * 根据接口请求的 page, 以及接口结果 code码 ,计算下一页的页码。
     * code 码 ：0 正常数据返回 6003 没有更多数据 其它 异常情况
     *
     * @param curPage
     * @param code    接口返回的状态码
     * @return
     */
    public static int getNextPageNum(int curPage, String code) {
        // The page advances only on code "0"; on any other code the same page is returned so it
        // can be requested again.
        if ("0".equals(code)) {
            return ++curPage;
        } else {
            return curPage;
        }
    }

    /**
     * 根据接口反回的 code码，判断是否还有下一页。
     * code 码 ：0 正常数据返回 6003 没有更多数据 其它 异常情况
     *
     * @param returnCode 接口返回code
     * @return true 有下一页 ，false 没有下一页
     */
    public static boolean hasNextPage(String returnCode) {
        // Only 6003 means no more data; errors still count as having a next page.
        return !"6003".equals(returnCode);
    }

    /**
     * 根据接口返回正确的page和code码，判断是否有下一页
     * @param page
     * @param returnCode
     * @return
     */
    public static boolean hasNextPage(Page page, String returnCode) {
        if ("6003".equals(returnCode)) {
            return false;
        }
        if (page == null) {
            return true;
        }
        if ("0".equals(returnCode)) {
            // With a total of 25 and a page size of 10, page 2 gives 20 < 25, so there is more;
            // page 3 gives 30, so there is none.
            if (page.getPageNum() * page.getPageSize() < page.getTotal()) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

    }
}
