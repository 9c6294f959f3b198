package com.cybezo.model.user;

@Deprecated
public enum EnterpriseInfo$PlanId {
    /**
     * 体验版
     */
    experience(1),
    team(2),
    enterprise(3),
    tita(4),
    hybrid(8),
    ali_co(10),
    /**
     * 精简版
     */
    starter(9),
    /**
     * 免费版
     */
    free(23),
    free_2018(13),
    starter_2018(14),
    /**
     * 基础版
     */
    basic(15),
    /**
     * 专业版
     */
    pro(16),

    /**
     * 国际专业版
     */
    pro_intl(17),
    saas_basic(18),
    saas_pro(19),
    saas_pro_intl(20),
    oss_basic(21),
    oss_pro(22);

    private int id;

    EnterpriseInfo$PlanId(int planId) {
        this.id = planId;
    }

    public int getId() {
        return id;
    }
}
