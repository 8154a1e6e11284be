/*
 * Immutable bundle of the selection, selection arguments, GROUP BY, HAVING and ORDER BY clauses
 * that Table hands straight to SQLiteDatabase delete, update and query.
 */
package com.quavivik.bisdk.database.sqlite;

public class QueryArgument {

    private final String where;
    /**
     * Values bound in order to the ? placeholders in where; the builder's array is kept by
     * reference, not copied.
     */
    private final String[] whereArg;
    private final String groupBy;
    private final String having;
    private final String orderBy;

    private QueryArgument(Builder builder) {
        this.where = builder.where;
        this.whereArg = builder.whereArg;
        this.groupBy = builder.groupBy;
        this.having = builder.having;
        this.orderBy = builder.orderBy;
    }

    public String getWhere() {
        return where;
    }

    public String[] getWhereArg() {
        return whereArg;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public String getHaving() {
        return having;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /**
     * Every setter returns this so calls chain, and a later call to the same setter overwrites the
     * earlier value. Any clause left unset stays null, which SQLiteDatabase treats as no such
     * clause, so a null where matches every row.
     */
    public static class Builder {

        private String where;
        private String[] whereArg;
        private String groupBy;
        private String having;
        private String orderBy;

        public Builder setWhere(String where) {
            this.where = where;
            return this;
        }

        public Builder setWhereArg(String[] whereArg) {
            this.whereArg = whereArg;
            return this;
        }

        public Builder setGroupBy(String groupBy) {
            this.groupBy = groupBy;
            return this;
        }

        public Builder setHaving(String having) {
            this.having = having;
            return this;
        }

        public Builder setOrderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public QueryArgument build() {
            return new QueryArgument(this);
        }
    }
}
