/*
 * Data holder for an advanced search: a key and search type, a page, a time window given by
 * beginTime and endTime, and three id lists for type, subType and area. Each value is null until
 * set; the list setters keep the reference passed in and the getters hand the same list back, so a
 * later change to that list changes what this bean holds.
 */
package telderia.com.infobidding.thread.bean;

import java.util.List;

/**
 * Advanced search request; type, subType and areaIdList are lists of ids.
 */
public class SearchListRequertBean extends BaseRequestBean {
    private String searchKey;
    private String searchType;
    private String currentPage;
    private String pageSize;
    /**
     * Times are strings with no check that endTime is not before beginTime; DateUtils.isDateBigger
     * can test that for yyyy-MM-dd values before they are set.
     */
    private String endTime;
    private String beginTime;
    private List<String> type;
    private List<String> subType;
    private List<String> areaIdList;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    public List<String> getSubType() {
        return subType;
    }

    public void setSubType(List<String> subType) {
        this.subType = subType;
    }

    public List<String> getAreaIdList() {
        return areaIdList;
    }

    public void setAreaIdList(List<String> areaIdList) {
        this.areaIdList = areaIdList;
    }
}
