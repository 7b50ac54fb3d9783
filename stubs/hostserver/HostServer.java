package hostserver;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.hostclient.communication.common.ActionItem;
import cn.valririo.www.hostclient.communication.common.CallbackData;
import cn.valririo.www.hostclient.communication.common.NotifyInformation;
import cn.valririo.www.hostclient.communication.common.NotifyType;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.hostclient.objects.TableStatusLock;
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto;
import cn.valririo.www.hostclient.objects.request.CheTaiRequest;
import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest;
import cn.valririo.www.hostclient.objects.request.DishesStatusRequest;
import cn.valririo.www.hostclient.objects.request.LockTableRequest;
import cn.valririo.www.hostclient.objects.request.PendingOrderRequest;
import cn.valririo.www.otto.BusProvider;

/**
 * Stand-in for the restaurant's LAN host POS, which owns the tables in use, their orders and
 * locks. It keeps them in memory and answers each request from that state: this till's requests
 * get a NOTIFY_ACTION answer carrying the request's tag (code 0 done, 1 refused with msg), and a
 * request from another till (requestFrom) is told to this till as NOTIFY_SYNC. Voiding (2006) and
 * checking out (2007) both close the order and free the table; payments stay with the till. Answers are posted
 * as PendingOrderNotifyEvent on the bus from the main thread. requests records what was sent.
 */
public class HostServer {
    public static final String THIS_TILL = "this";
    private static final HostServer instance = new HostServer();
    private final Gson gson = new Gson();
    private final Map<Long, TableStatus> statuses = new HashMap<>();
    private final Map<Long, PendingOrderExtend> orders = new HashMap<>();
    private final Map<Long, TableStatusLock> locks = new HashMap<>();
    public final List<ActionItem> requests = Collections.synchronizedList(new ArrayList<>());
    private long nextUid = 1;

    public static HostServer getInstance() {
        return instance;
    }

    public synchronized void reset() {
        statuses.clear();
        orders.clear();
        locks.clear();
        requests.clear();
    }

    /** Opens the table for people guests, as a till would; the new status is returned. */
    public synchronized TableStatus openTable(long tableUid, int people, long cashierUid, String createdDateTime) {
        TableStatus status = new TableStatus();
        status.setUid(nextUid++);
        status.setGroupUid(status.getUid());
        status.setTableUid(tableUid);
        status.setStatus(TableInStatus.BookedUp);
        status.setPeopleCount(people);
        status.setOpenTableCashierUid(cashierUid);
        status.setCreatedDateTime(createdDateTime);
        statuses.put(tableUid, status);
        return copy(status, TableStatus.class);
    }

    /** Orders the dishes on an open table; each line's uid and subtotal are set here. */
    public synchronized PendingOrderExtend order(long tableUid, List<PendingOrderItem> items) {
        TableStatus status = statuses.get(tableUid);
        PendingOrderExtend extend = orders.get(status.getUid());
        if (extend == null) {
            PendingOrder order = new PendingOrder();
            order.setUid(nextUid++);
            order.setTableStatusUid(status.getUid());
            order.setOrderNo("P" + order.getUid());
            order.setPeopleCount(status.getPeopleCount());
            order.setOpenTableCashierUid(status.getOpenTableCashierUid());
            order.setCashierUid(status.getOpenTableCashierUid());
            order.setCreatedDateTime(status.getCreatedDateTime());
            extend = new PendingOrderExtend();
            extend.setOrder(order);
            extend.setOrderItems(new ArrayList<>());
            extend.setRefundItems(new ArrayList<>());
            orders.put(status.getUid(), extend);
        }
        for (PendingOrderItem item : items) {
            item.setUid(nextUid++);
            item.setOrderUid(extend.getOrder().getUid());
            extend.getOrderItems().add(item);
        }
        status.setStatus(TableInStatus.Ordered);
        total(extend);
        return copy(extend, PendingOrderExtend.class);
    }

    public synchronized TableStatus getTableStatus(long tableUid) {
        return copy(statuses.get(tableUid), TableStatus.class);
    }

    /** The table status's order with its lines, or null. */
    public synchronized PendingOrderExtend getOrder(long tableStatusUid) {
        return copy(orders.get(tableStatusUid), PendingOrderExtend.class);
    }

    public synchronized List<TableStatus> getTableStatuses() {
        List<TableStatus> list = new ArrayList<>();
        for (TableStatus status : statuses.values()) {
            list.add(copy(status, TableStatus.class));
        }
        return list;
    }

    /** Whether an order of that uid is still open. */
    public synchronized boolean hasOrder(long orderUid) {
        for (PendingOrderExtend extend : orders.values()) {
            if (extend.getOrder().getUid() == orderUid) {
                return true;
            }
        }
        return false;
    }

    public synchronized TableStatusLock getLock(long groupUid) {
        return copy(locks.get(groupUid), TableStatusLock.class);
    }

    /** A request from this till. */
    public void request(String tag, ActionItem item) {
        handle(THIS_TILL, tag, item);
    }

    /** A request from another till on the same host. */
    public void requestFrom(String till, ActionItem item) {
        handle(till, till, item);
    }

    private void handle(String till, String tag, ActionItem item) {
        requests.add(item);
        NotifyInformation info = new NotifyInformation();
        CallbackData callbackData = new CallbackData();
        callbackData.setActionTag(tag);
        callbackData.setActionType(item.getActionType());
        info.setCallbackData(callbackData);
        info.setActionItem(item);
        synchronized (this) {
            info.setMsg(apply(till, item, callbackData));
        }
        info.setCode(info.getMsg() == null ? 0 : 1);
        if (THIS_TILL.equals(till)) {
            info.setNotifyType(NotifyType.NOTIFY_ACTION);
        } else if (info.getCode() == 0) {
            info.setNotifyType(NotifyType.NOTIFY_SYNC);
            info.setActionItem(syncItem(item));
        } else {
            return;
        }
        Object event = new cn.valririo.www.otto.PendingOrderNotifyEvent();
        ((cn.valririo.www.otto.PendingOrderNotifyEvent) event).setNotifyInformation(info);
        new Handler(Looper.getMainLooper()).post(() -> BusProvider.getInstance().i(event));
    }

    /** Another till's table or order change reaches this till as 6004 with the tables it changed. */
    private ActionItem syncItem(ActionItem item) {
        int type = item.getActionType();
        if (type != 1005 && type != 2002 && type != 2003 && type != 2015) {
            return item;
        }
        PendingOrderRequest request = gson.fromJson(item.getActionData(), PendingOrderRequest.class);
        ChangeTableStatusAndPendingOrderSimpleDto dto = new ChangeTableStatusAndPendingOrderSimpleDto();
        List<TableStatus> changed = new ArrayList<>();
        if (request.getTableStatus() != null) {
            changed.add(request.getTableStatus());
        }
        dto.setTableStatuses(changed);
        ActionItem sync = new ActionItem();
        sync.setActionType(6004);
        sync.setActionData(gson.toJson(dto));
        return sync;
    }

    /** Applies the request to the state; null when done, else why it was refused. */
    private String apply(String till, ActionItem item, CallbackData callbackData) {
        String data = item.getActionData();
        switch (item.getActionType()) {
            case 1002: {
                long statusUid = gson.fromJson(data, CheTaiRequest.class).getTableStatusUid();
                TableStatus status = findStatus(statusUid);
                if (status == null) {
                    return "桌台不存在";
                }
                PendingOrderExtend extend = orders.get(statusUid);
                if (extend != null && !extend.getOrderItems().isEmpty()) {
                    return "桌台有未结订单，不能撤台";
                }
                statuses.remove(status.getTableUid());
                orders.remove(statusUid);
                return null;
            }
            case 1005:
            case 2015:
            case 2002: {
                PendingOrderRequest request = gson.fromJson(data, PendingOrderRequest.class);
                TableStatus sent = request.getTableStatus();
                TableStatus status = sent == null ? null : findStatus(sent.getUid());
                if (status == null) {
                    return "桌台不存在";
                }
                if (request.getTurnItems() != null) {
                    return turn(orders.get(sent.getUid()), request.getTurnItems(), request.getTargetTableUid());
                }
                statuses.put(status.getTableUid(), sent);
                PendingOrderExtend extend = orders.get(sent.getUid());
                if (request.getOrder() != null && extend != null) {
                    extend.setOrder(request.getOrder());
                    if (request.getOrderItems() != null) {
                        extend.setOrderItems(request.getOrderItems());
                    }
                    if (request.getRefundItems() != null) {
                        extend.getRefundItems().addAll(request.getRefundItems());
                    }
                    if (item.getActionType() == 2015) {
                        extend.getOrder().setPeopleCount(sent.getPeopleCount());
                    }
                    total(extend);
                }
                callbackData.setRefundDishes(request.isRefundDishes());
                callbackData.setItemModify(request.isItemModify());
                return null;
            }
            case 1003: {
                PendingOrderRequest request = gson.fromJson(data, PendingOrderRequest.class);
                TableStatus status = findStatus(request.getTableStatus().getUid());
                if (status == null) {
                    return "桌台不存在";
                }
                if (statuses.containsKey(request.getTargetTableUid())) {
                    return "目标桌台已占用";
                }
                statuses.remove(status.getTableUid());
                status.setTableUid(request.getTargetTableUid());
                statuses.put(status.getTableUid(), status);
                return null;
            }
            case 2003: {
                DishesStatusRequest request = gson.fromJson(data, DishesStatusRequest.class);
                PendingOrderExtend extend = orders.get(request.getTableStatusUid());
                if (extend == null) {
                    return "订单不存在";
                }
                for (PendingOrderItem orderItem : extend.getOrderItems()) {
                    if (request.getItemUids().contains(orderItem.getUid())) {
                        orderItem.setDishesStatus(request.getDishesStatus());
                    }
                }
                return null;
            }
            case 1008:
                return findStatus(gson.fromJson(data, TableStatus.class).getUid()) == null ? "桌台不存在" : null;
            case 2006:
            case 2007: {
                DeletePendingOrderRequest request = gson.fromJson(data, DeletePendingOrderRequest.class);
                TableStatus status = findStatus(request.getTableStatusUid());
                if (status == null || orders.remove(request.getTableStatusUid()) == null) {
                    return "订单不存在";
                }
                statuses.remove(status.getTableUid());
                return null;
            }
            case 2210:
            case 2211: {
                LockTableRequest request = gson.fromJson(data, LockTableRequest.class);
                TableStatusLock lock = locks.get(request.getGroupUid());
                if (item.getActionType() == 2210) {
                    if (lock != null) {
                        return "桌台已被锁定";
                    }
                    lock = new TableStatusLock();
                    lock.setTableStatusUid(request.getGroupUid());
                    lock.setCashierUid(request.getCashierUid());
                    locks.put(request.getGroupUid(), lock);
                } else {
                    if (lock == null || lock.getCashierUid() != request.getCashierUid()) {
                        return "只有锁台人可以解锁";
                    }
                    locks.remove(request.getGroupUid());
                }
                return null;
            }
            default:
                return "不支持的操作：" + item.getActionType();
        }
    }

    /** Moves the dishes' quantities from the order to the target table's order (opened if need be). */
    private String turn(PendingOrderExtend from, List<PendingOrderItem> items, long targetTableUid) {
        if (from == null || !statuses.containsKey(targetTableUid)) {
            return "目标桌台未开台";
        }
        List<PendingOrderItem> moved = new ArrayList<>();
        for (PendingOrderItem item : items) {
            for (PendingOrderItem line : new ArrayList<>(from.getOrderItems())) {
                if (line.getUid() == item.getUid()) {
                    BigDecimal left = line.getQuantity().subtract(item.getQuantity());
                    if (left.signum() <= 0) {
                        from.getOrderItems().remove(line);
                    } else {
                        line.setQuantity(left);
                    }
                    moved.add(item.clone());
                }
            }
        }
        total(from);
        order(targetTableUid, moved);
        return null;
    }

    private TableStatus findStatus(long statusUid) {
        for (TableStatus status : statuses.values()) {
            if (status.getUid() == statusUid) {
                return status;
            }
        }
        return null;
    }

    /** Line subtotals are price x quantity; the order's total is theirs plus the service fee and tax. */
    private static void total(PendingOrderExtend extend) {
        BigDecimal total = BigDecimal.ZERO;
        for (PendingOrderItem item : extend.getOrderItems()) {
            item.setSubTotal(item.getPrice().multiply(item.getQuantity()));
            total = total.add(item.getSubTotal());
        }
        PendingOrder order = extend.getOrder();
        order.setTotalAmount(total.add(order.getServiceFee()).add(order.getTaxAmount()));
    }

    private <T> T copy(T value, Class<T> type) {
        return value == null ? null : gson.fromJson(gson.toJson(value), type);
    }
}
