/*
 * Generic base for table services: a subclass names its entity as the type argument. Each method
 * resolves that class by reflection, fetches the matching DAO from CoreData and delegates one
 * operation to it.
 */
package com.cybezo.model.coredata;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;

import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * 对于无特殊查询需求的service可以继承该Service,其中定义了一些常用操作
 */
public class CoreDataBaseService<T> {


    /**
     * 实际操作的CoreData DAO对象
     */
    protected CoreDao<T> coreDao() {
        return CoreData.getInstance().getDao(getClazzType());
    }

    /**
     * 获取泛型T指定的Type,用于构造CoreDao实现
     */
    protected Class<T> getClazzType() {
        // Reads the type argument from the direct superclass, so it works only for a subclass
        // declared like FooService extends CoreDataBaseService<Foo>, which yields Foo.class. A raw
        // or still-generic subclass fails one of the casts here.
        ParameterizedType pt = (ParameterizedType) this.getClass().getGenericSuperclass();
        Class<T> cz = (Class<T>) pt.getActualTypeArguments()[0];
        return cz;
    }


    /**
     * 清空指定表数据
     */
    public void clean() {
        coreDao().deleteAll();
    }

    /**
     * 以主键为条件删除表中指定数据
     *
     * @param id 主键
     * @return 执行结果
     */

    public boolean delete(Object id) {
        return coreDao().deleteByKey(id);
    }

    /**
     * 清空指定表数据
     */
    public boolean deleteAll() {
        return coreDao().deleteAll();
    }

    /**
     * 以主键为条件查询表中指定数据
     *
     * @param id 主键
     * @return 查询结果
     */
    public T query(Object id) {
        return coreDao().queryByKey(id);
    }

    /**
     * 查询表中所有数据
     *
     * @return 查询结果List
     */
    public List<T> queryAll() {
        return coreDao().queryAll();
    }

    /**
     * 替换指定的表中数据，如果主键不存在则执行插入操作
     *
     * @param explore 待替换数据
     * @return 执行结果
     */
    public boolean replace(T explore) {
        return coreDao().replace(explore);
    }
}
