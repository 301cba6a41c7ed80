/*
 * Data holder for one page of the user's collection list, optionally filtered by title; every
 * value is a string, null until set, and no default page or size is applied here.
 */
package telderia.com.infobidding.thread.bean;

/**
 * Collection list request: title filter, user and page.
 */
public class MyCollectListRequertBean extends BaseRequestBean {
    /**
     * Left null when no title filter is wanted; the bean adds no wildcard or trimming.
     */
    private String keepTitle;
    private String userId;
    private String currentPage;
    private String pageSize;

    public String getKeepTitle() {
        return keepTitle;
    }

    public void setKeepTitle(String keepTitle) {
        this.keepTitle = keepTitle;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
