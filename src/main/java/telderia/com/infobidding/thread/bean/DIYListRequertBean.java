/*
 * Data holder for one page of a custom label list, keyed by the label id; each value is a string
 * left null until a setter fills it.
 */
package telderia.com.infobidding.thread.bean;

/**
 * Custom label list request: label id and page.
 */
public class DIYListRequertBean extends BaseRequestBean {
    private String madeId;
    /**
     * Page values are text with no default or range check here.
     */
    private String currentPage;
    private String pageSize;

    public String getMadeId() {
        return madeId;
    }

    public void setMadeId(String madeId) {
        this.madeId = madeId;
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
