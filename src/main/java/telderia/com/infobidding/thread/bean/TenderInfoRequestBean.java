/*
 * Data holder for one page of information items, filtered by title, by info type and by area
 * through parentId and areaId; each value is a string left null until a setter fills it, so any
 * filter left unset stays null.
 */
package telderia.com.infobidding.thread.bean;

/**
 * Info list request: title filter, info type, area and page.
 */
public class TenderInfoRequestBean extends BaseRequestBean {
    private String infoTitle;
    /**
     * Only one type id is carried here, unlike the type lists of SearchListRequertBean.
     */
    private String infoTypeId;
    private String parentId;
    private String areaId;
    /**
     * Page values are text; no default page or size is supplied here.
     */
    private String currentPage;
    private String pageSize;

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInfoTypeId() {
        return infoTypeId;
    }

    public void setInfoTypeId(String infoTypeId) {
        this.infoTypeId = infoTypeId;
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
