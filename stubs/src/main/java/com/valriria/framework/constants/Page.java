// Stand-in for the maker's shared framework library (outside code): one page of a paged list.
package com.valriria.framework.constants;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Page<T> implements Serializable {

    private Integer pageIndex;

    private Integer pageSize;

    private Integer total;

    private Integer totalPage;

    private List<T> content;

    public Page() {
    }

    public Page(Integer pageIndex, Integer pageSize, List<T> content, Integer total) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.content = content;
        this.total = total;
        setTotalPage();
    }

    /**
     * Computes the page count from total and pageSize.
     */
    public void setTotalPage() {
        if (total == null || pageSize == null || pageSize <= 0) {
            totalPage = 0;
            return;
        }
        totalPage = (total + pageSize - 1) / pageSize;
    }
}
