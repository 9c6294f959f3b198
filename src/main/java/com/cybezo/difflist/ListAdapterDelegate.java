/*
 * Base delegate for rows of one data type T. isForViewType checks items against the class resolved
 * from the subclass's generic type argument, cached after the first lookup. bindViewHolder casts
 * the item to T, wires optional click listeners, calls the subclass's onBindViewHolder and then
 * the optional view bind filter on the holder that unwrapViewHolder returns.
 */
package com.cybezo.difflist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责一种数据类型 T 的列表项；默认按泛型参数 T 的类型判断是否负责某一项
 */

public abstract class ListAdapterDelegate<T> extends AdapterDelegate {

    private ItemClickListener<T> itemClickListener;
    private PositionClickListener<T> positionClickListener;
    private DelegateViewBindFilter<T> viewBindFilter;
    /**
     * Cached result of resolveItemClass; null until getItemClass first runs.
     */
    private Class<?> itemClass;

    @Override
    public boolean isForViewType(Object item) {
        // isInstance is false for null, so a null item matches no delegate of this kind.
        return getItemClass().isInstance(item);
    }

    /**
     * The class of the items this delegate binds: the type argument given to ListAdapterDelegate.
     */
    protected Class<?> getItemClass() {
        if (itemClass == null) {
            itemClass = resolveItemClass();
        }
        return itemClass;
    }

    /**
     * Walks up from the runtime class to the direct subclass of ListAdapterDelegate, recording
     * each superclass's type arguments, then follows the recorded bindings from T. Example:
     * UserDelegate extends Base<User>, Base<E> extends ListAdapterDelegate<E>: the walk records E
     * as User, stops at Base, reads E and maps it to User.class.
     */
    private Class<?> resolveItemClass() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> type = getClass();
        while (type != null && type.getSuperclass() != ListAdapterDelegate.class) {
            collectArguments(type.getGenericSuperclass(), bound);
            type = type.getSuperclass();
        }
        if (type == null) {
            return Object.class;
        }
        Type argument = type.getGenericSuperclass();
        // A raw subclass with no type argument gives Object.class, which matches every non-null
        // item.
        argument = argument instanceof ParameterizedType ? ((ParameterizedType) argument).getActualTypeArguments()[0] : Object.class;
        // Repeated lookups follow a type variable renamed through several generic layers until it
        // reaches a concrete type or a variable with no binding.
        while (argument instanceof TypeVariable && bound.containsKey(argument)) {
            argument = bound.get(argument);
        }
        // A parameterized argument such as List<String> reduces to its raw class, List.
        if (argument instanceof ParameterizedType) {
            argument = ((ParameterizedType) argument).getRawType();
        }
        // A type variable left without a binding falls back to Object.class.
        return argument instanceof Class ? (Class<?>) argument : Object.class;
    }

    /**
     * Maps each type parameter of the superclass's raw class to the argument given for it; a
     * superclass without type arguments adds nothing.
     */
    private static void collectArguments(Type superType, Map<TypeVariable<?>, Type> bound) {
        if (superType instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) superType;
            TypeVariable<?>[] variables = ((Class<?>) parameterized.getRawType()).getTypeParameters();
            Type[] arguments = parameterized.getActualTypeArguments();
            for (int i = 0; i < variables.length; i++) {
                bound.put(variables[i], arguments[i]);
            }
        }
    }

    protected abstract void onBindViewHolder(T item, int position, RecyclerView.ViewHolder holder, List<Object> payloads);

    /**
     * Binds the item: wires the click listeners, lets the subclass bind, then applies the view bind filter.
     */
    @Override
    public final void bindViewHolder(Object item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // Unchecked cast: it relies on the adapter calling this delegate only for items its
        // isForViewType accepted.
        final T data = (T) item;
        // A click listener is installed only when a listener is set at bind time; it reads both
        // fields when the click happens and calls the item listener before the position listener.
        if (itemClickListener != null || positionClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, data, position);
                    }
                    if (positionClickListener != null) {
                        positionClickListener.onItemClickListener(position, data);
                    }
                }
            });
        }
        // The filter runs after the subclass bind, so whatever it sets on the views wins over the
        // subclass.
        onBindViewHolder(data, position, holder, payloads);
        if (viewBindFilter != null) {
            viewBindFilter.onBindView(data, position, unwrapViewHolder(holder));
        }
    }

    /**
     * The holder handed to the view bind filter, for delegates that wrap their item holder in another one.
     */
    protected RecyclerView.ViewHolder unwrapViewHolder(RecyclerView.ViewHolder holder) {
        return holder;
    }

    public ItemClickListener<T> getItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Overload for the position-first listener; it is kept alongside the item listener and both
     * fire on one click.
     */
    public void setOnItemClickListener(PositionClickListener<T> positionClickListener) {
        this.positionClickListener = positionClickListener;
    }

    public void setViewBindFilter(DelegateViewBindFilter<T> viewBindFilter) {
        this.viewBindFilter = viewBindFilter;
    }

    public interface PositionClickListener<T> {

        void onItemClickListener(int position, T data);
    }
}
