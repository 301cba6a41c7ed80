/*
 * Data holder for one page of pushed information, filtered by title and by area through parentId
 * and areaId; every value is a string that stays null until set.
 */
package telderia.com.infobidding.thread.bean;

/**
 * Pushed info list request: title filter, page and area.
 */
public class ServicePushListRequertBean extends BaseRequestBean {
    private String infoTitle;
    /**
     * currentPage and pageSize are text with no default or range check here.
     */
    private String currentPage;
    private String pageSize;
    /**
     * parentId and areaId are separate fields; nothing here ties one to the other.
     */
    private String parentId;
    private String areaId;

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
